// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils): body parameters sent as a UTF-8 form; toString() gives the form text.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();

    /**
     * Only text body parameters exist here, while xUtils' RequestParams also takes query-string
     * parameters, headers and files.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : bodyParams) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
