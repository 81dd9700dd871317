/*
 * Part of the replacement shop server (see ShopServer): the in-memory data, loaded from the seed
 * file shop-data.json beside this class. Routes read and change it under the store's lock.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject data;

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("shop-data.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /** A top-level object of the data, e.g. "version". */
    public JsonObject object(String key) {
        return data.getAsJsonObject(key);
    }

    /** A top-level list of the data, e.g. "goods". */
    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** One more than the largest value of the numeric field in the list (1 for an empty list): a new element's id. */
    int nextId(String list, String field) {
        int id = 0;
        for (JsonElement element : list(list)) {
            id = Math.max(id, element.getAsJsonObject().get(field).getAsInt());
        }
        return id + 1;
    }

    /** The first element of the list whose field has the value, or null. */
    JsonObject find(String list, String field, Object value) {
        List<JsonObject> found = findAll(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The elements of the list whose field has the value, in the list's order. */
    List<JsonObject> findAll(String list, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(String.valueOf(value))) {
                found.add(item);
            }
        }
        return found;
    }
}
