package replacement;

/** One command/action of the server; returns the reply's content (JSONObject, JSONArray, number or string). */
public interface Action {
    Object run(Request request) throws Exception;
}
