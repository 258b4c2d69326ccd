package com.rendatra.easyveg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheCategoriesAfterTheSplash() throws Exception {
        List<String> categories = EasyVegHost.categories(EasyVegHost.launch());

        assertEquals(35, categories.size());
        assertEquals("Artichokes", categories.get(0));
        assertEquals("Zucchini", categories.get(34));
    }
}
