// Stand-in for the LikeButton library (com.github.jd-alexander:LikeButton), which no registry here serves.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
