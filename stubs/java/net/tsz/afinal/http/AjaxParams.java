/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxParams: form fields and files of a FinalHttp
 * request (sent as multipart when it holds a file). toHttpParams is this stand-in's own: FinalHttp
 * hands the request on to the KJFrame stand-in's KJHttp.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;

import org.kymjs.kjframe.http.HttpParams;

public class AjaxParams {
    private final HttpParams params = new HttpParams();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        params.put(key, file);
    }

    public HttpParams toHttpParams() {
        return params;
    }
}
