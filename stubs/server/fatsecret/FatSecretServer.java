// Stand-in for the FatSecret Platform REST API, which can't be reached from here: a small HTTP server on a
// loopback port that checks each request's OAuth 1.0 HMAC-SHA1 signature and answers foods.autocomplete,
// recipes.search, recipe.get and food.get from data.txt beside it, in FatSecret's JSON form. It also serves
// a small PNG of one colour, picked by the image's name, for the recipe image URLs it hands out.
// By hand, from the repo's root: java stubs/server/fatsecret/FatSecretServer.java PORT CONSUMER_KEY CONSUMER_SECRET
package fatsecret;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class FatSecretServer {

    public static final Path DATA = Paths.get("stubs/server/fatsecret/data.txt");
    private static final String PATH = "/rest/server.api";

    private final HttpServer server;
    private final String key;
    private final String secret;
    // data.txt's records by id: F|food_id|food_name|servings and
    // R|recipe_id|name|description|rating|servings|minutes|images|directions|ingredients|serving_sizes
    private final Map<String, String[]> foods = new LinkedHashMap<>();
    private final Map<String, String[]> recipes = new LinkedHashMap<>();

    public FatSecretServer(int port, String key, String secret) throws IOException {
        this.key = key;
        this.secret = secret;
        for (String line : Files.readAllLines(DATA)) {
            String[] fields = line.split("\\|", -1);
            if (fields[0].equals("F")) {
                foods.put(fields[1], fields);
            } else if (fields[0].equals("R")) {
                // an id range "first-last" stands for that many numbered recipes: '#' in a field becomes the number
                String[] range = (fields[1] + "-" + fields[1]).split("-");
                for (int id = Integer.parseInt(range[0]); id <= Integer.parseInt(range[1]); id++) {
                    String[] recipe = line.replace("#", String.valueOf(id - Integer.parseInt(range[0]) + 1)).split("\\|", -1);
                    recipe[1] = String.valueOf(id);
                    recipes.put(recipe[1], recipe);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> reply(exchange, "application/json", answer(exchange)));
        server.createContext("/images/", exchange -> reply(exchange, "image/png", image(exchange.getRequestURI().getPath())));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private byte[] answer(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        List<String> normalized = new ArrayList<>();
        // Parameters are read only from the URL query, unlike OAuth 1.0 and the FatSecret API,
        // which also take them from a POST form body, and OAuth also from an Authorization header.
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            String name = decode(nameValue[0]);
            String value = nameValue.length > 1 ? decode(nameValue[1]) : "";
            params.put(name, value);
            if (!name.equals("oauth_signature")) {
                normalized.add(encode(name) + "=" + encode(value));
            }
        }
        Collections.sort(normalized);
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String base = exchange.getRequestMethod() + "&" + encode(site + exchange.getRequestURI().getPath()) + "&" + encode(String.join("&", normalized));
        String method = params.get("method");
        String answer;
        if (!key.equals(params.get("oauth_consumer_key"))) {
            answer = error(5, "Invalid consumer key: '" + params.get("oauth_consumer_key") + "'");
        } else if (!hmacSha1(base).equals(params.get("oauth_signature"))) {
            answer = error(8, "Invalid signature: oauth_signature '" + params.get("oauth_signature") + "'");
        } else if ("foods.autocomplete".equals(method)) {
            answer = autocomplete(params.getOrDefault("expression", ""), number(params, "max_results", 4));
        } else if ("recipes.search".equals(method)) {
            answer = search(site, params.getOrDefault("search_expression", ""), number(params, "page_number", 0), number(params, "max_results", 20));
        } else if ("recipe.get".equals(method)) {
            answer = recipe(site, recipes.get(params.get("recipe_id")));
        } else if ("food.get".equals(method)) {
            answer = food(site, foods.get(params.get("food_id")));
        } else {
            answer = error(13, "Invalid method: '" + method + "'");
        }
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    private String autocomplete(String expression, int maxResults) {
        List<Object> suggestions = new ArrayList<>();
        for (String[] food : foods.values()) {
            if (food[2].toLowerCase().startsWith(expression.toLowerCase()) && suggestions.size() < maxResults) {
                suggestions.add(food[2]);
            }
        }
        return json(object("suggestions", object("suggestion", suggestions)));
    }

    private String search(String site, String expression, int page, int maxResults) {
        List<String[]> hits = new ArrayList<>();
        for (String[] recipe : recipes.values()) {
            if ((recipe[2] + " " + recipe[3]).toLowerCase().contains(expression.toLowerCase())) {
                hits.add(recipe);
            }
        }
        List<Object> found = new ArrayList<>();
        for (String[] recipe : hits.subList(Math.min(page * maxResults, hits.size()), Math.min((page + 1) * maxResults, hits.size()))) {
            Map<String, Object> item = object("recipe_id", recipe[1], "recipe_name", recipe[2], "recipe_description", recipe[3]);
            if (!recipe[7].isEmpty()) {
                item.put("recipe_image", site + "/images/" + recipe[7].split(",")[0] + ".png");
            }
            found.add(item);
        }
        Map<String, Object> answer = object("max_results", String.valueOf(maxResults), "page_number", String.valueOf(page), "total_results", String.valueOf(hits.size()));
        if (!found.isEmpty()) {
            answer.put("recipe", oneOrMany(found));
        }
        return json(object("recipes", answer));
    }

    private String recipe(String site, String[] recipe) {
        if (recipe == null) {
            return error(106, "Invalid ID: recipe_id");
        }
        Map<String, Object> answer = object("recipe_id", recipe[1], "recipe_name", recipe[2], "recipe_description", recipe[3],
                "rating", recipe[4], "number_of_servings", recipe[5], "cooking_time_min", recipe[6]);
        if (!recipe[7].isEmpty()) {
            List<Object> images = new ArrayList<>();
            for (String name : recipe[7].split(",")) {
                images.add(site + "/images/" + name + ".png");
            }
            answer.put("recipe_images", object("recipe_image", oneOrMany(images)));
        }
        List<Object> directions = new ArrayList<>();
        for (String direction : recipe[8].split(";")) {
            directions.add(object("direction_number", String.valueOf(directions.size() + 1), "direction_description", direction));
        }
        answer.put("directions", object("direction", oneOrMany(directions)));
        List<Object> ingredients = new ArrayList<>();
        for (String ingredient : recipe[9].split(";")) {
            String[] parts = ingredient.split(":", 3);
            ingredients.add(object("food_id", parts[0], "food_name", foods.get(parts[0])[2], "serving_id", parts[1], "ingredient_description", parts[2]));
        }
        answer.put("ingredients", object("ingredient", oneOrMany(ingredients)));
        answer.put("serving_sizes", object("serving", pairs(recipe[10])));
        return json(object("recipe", answer));
    }

    private String food(String site, String[] food) {
        if (food == null) {
            return error(106, "Invalid ID: food_id");
        }
        List<Object> servings = new ArrayList<>();
        for (String text : food[3].split(";")) {
            Map<String, Object> serving = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : pairs(text).entrySet()) {
                serving.put(entry.getKey(), entry.getValue());
                if (entry.getKey().equals("serving_description")) {
                    serving.put("serving_url", site + "/foods/" + food[1] + "/" + serving.get("serving_id"));
                }
            }
            servings.add(serving);
        }
        return json(object("food", object("food_id", food[1], "food_name", food[2], "food_type", "Generic", "servings", object("serving", oneOrMany(servings)))));
    }

    // A 16 x 16 square of one dark colour, so that the slider's dots show on it; a recipe's images differ in colour
    private static byte[] image(String name) throws IOException {
        int[] colours = {0x1A237E, 0x4A148C, 0x880E4F, 0x3E2723, 0x01579B, 0xBF360C};
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, colours[Math.floorMod(name.hashCode(), colours.length)]);
        BufferedImage square = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        square.setRGB(0, 0, 16, 16, pixels, 0, 16);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(square, "png", png);
        return png.toByteArray();
    }

    private static String error(int code, String message) {
        return json(object("error", object("code", code, "message", message)));
    }

    // FatSecret answers a list of one as that one element
    private static Object oneOrMany(List<Object> items) {
        return items.size() == 1 ? items.get(0) : items;
    }

    private static Map<String, Object> pairs(String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String pair : text.split(",")) {
            map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return map;
    }

    private static Map<String, Object> object(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringJoiner members = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                members.add(json(entry.getKey()) + ":" + json(entry.getValue()));
            }
            return members.toString();
        }
        if (value instanceof List) {
            StringJoiner elements = new StringJoiner(",", "[", "]");
            for (Object element : (List<?>) value) {
                elements.add(json(element));
            }
            return elements.toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static int number(Map<String, String> params, String name, int otherwise) {
        return params.containsKey(name) ? Integer.parseInt(params.get(name)) : otherwise;
    }

    private String hmacSha1(String base) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(secret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // RFC 3986 percent-encoding, as OAuth 1.0 asks
    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("FatSecret stand-in at " + new FatSecretServer(Integer.parseInt(args[0]), args[1], args[2]).url());
    }
}
