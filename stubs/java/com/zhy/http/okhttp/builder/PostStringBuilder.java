package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for com.zhy:okhttputils (not served by any registry here): only the members this app calls.
 * A POST whose body is one string of the given media type.
 */
public class PostStringBuilder {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private MediaType mediaType;
    private String content;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : MEDIA_TYPE_PLAIN;
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(type, content == null ? "" : content))
                .build();
        return new RequestCall(request);
    }
}
