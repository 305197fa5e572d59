// Replacement of xUtils 2 (not served), doing the real work: the body of an HttpUtils.send request,
// multipart/form-data when a file is among the parameters, else a url-encoded form.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();
    private final String boundary = UUID.randomUUID().toString().replace("-", "");

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value == null ? "" : value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    private boolean isMultipart() {
        for (Object value : values) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    public String getContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeTo(OutputStream out) throws IOException {
        if (!isMultipart()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) values.get(i), "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
            if (value instanceof File) {
                File file = (File) value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type == null ? "application/octet-stream" : type);
            }
            head.append("\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            if (value instanceof File) {
                InputStream in = new FileInputStream((File) value);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(((String) value).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
