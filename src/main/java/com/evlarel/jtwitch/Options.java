/*
 * Builds a URL query string of key=value pairs. The pairs are kept in one String, with each value
 * URL-encoded as it is added, and every method splits it again when called. Each add overload
 * appends a pair and returns this for chaining; the
 * enum overloads use fixed keys (period, sort, type) and lowercase the enum text, except for
 * VideoType. Pairs are read back, decoded, by their position in insertion order, and getJsonValue
 * turns them into a flat JSON object of string values.
 */
package com.evlarel.jtwitch;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.enums.Period;
import com.evlarel.jtwitch.enums.Sort;
import com.evlarel.jtwitch.enums.Type;
import com.evlarel.jtwitch.enums.VideoType;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Options {
    private String options;

    public Options() {
        options = "";
    }

    public Options add(String key, String value) {
        // The "&" goes only between pairs: add("a","1").add("b","2") gives "a=1&b=2".
        if(!options.isEmpty())
            options += "&";
        // The value is URL-encoded here, the one place it happens, so the query string of every
        // request is encoded once; getValueAt and getJsonValue decode it again.
        options += key+"="+URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
        return this;
    }

    public Options add(Period period) {
        if(!options.isEmpty())
            options += "&";
        options += "period=" + period.toString().toLowerCase();
        return this;
    }

    public Options add(Sort sort) {
        if(!options.isEmpty())
            options += "&";
        options += "sort=" + sort.toString().toLowerCase();
        return this;
    }

    public Options add(Type type) {
        if(!options.isEmpty())
            options += "&";
        options += "type="+type.toString().toLowerCase();
        return this;
    }

    public Options add(VideoType type) {
        if(!options.isEmpty())
            options += "&";
        // The VideoType text is used unchanged, while the other enum overloads lowercase it.
        options += "type="+type.toString();
        return this;
    }

    public int getCount() {
        // Counts pairs by splitting on "&". An empty builder gives 0: splitting an empty string
        // would yield one empty element.
        return options.isEmpty() ? 0 : options.split("&").length;
    }

    public String getKeyAt(int pos) {
        return options.split("&")[pos].split("=")[0];
    }

    public String getValueAt(int pos) {
        // Returns the decoded text after the "=". A pair written as "k=" gives an empty string.
        return URLDecoder.decode(options.split("&")[pos].split("=", 2)[1], StandardCharsets.UTF_8);
    }

    public void removePairAt(int pos) {
        String[] split = options.split("&");
        split[pos] = "";
        // Blanks the chosen pair, collapses the doubled separator, then trims a separator left at
        // either end. Example: removing position 1 from "a=1&b=2&c=3" joins to "a=1&&c=3", which
        // becomes "a=1&c=3"; removing position 0 leaves "&b=2&c=3", and the leading "&" is cut
        // off.
        String temp = String.join("&", split).replace("&&", "&");
        if(temp.startsWith("&"))
            temp = temp.substring(1);
        if(temp.endsWith("&"))
            temp = temp.substring(0, temp.length() - 1);
        options = temp;
    }

    public String getOptions() {
        return options;
    }

    public boolean keyPresent(String key) {
        // Matches the key only at the start of a pair, so key "id" does not match "user_id=5".
        return ("&"+options).contains("&"+key+"=");
    }

    public JsonObject getJsonValue() {
        JsonObject result = new JsonObject();
        String[] split = options.isEmpty() ? new String[0] : options.split("&");
        // Each pair becomes a string member, with the value decoded as in getValueAt. A repeated key
        // is added a second time rather than replacing the first. An empty builder gives {}.
        for(String values : split) {
            String[] s = values.split("=", 2);
            result.add(s[0], URLDecoder.decode(s[1], StandardCharsets.UTF_8));
        }
        return result;
    }
}
