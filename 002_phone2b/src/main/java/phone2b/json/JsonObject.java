package phone2b.json;

import org.json.JSONObject;

/**
 * An org.json object that starts empty, so it is written as {}.
 */
public class JsonObject extends JSONObject {
}
