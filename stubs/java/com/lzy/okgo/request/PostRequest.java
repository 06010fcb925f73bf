// Stand-in for OkGo 2.x's PostRequest: a form body, or a multipart body once files are added.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {

    private final List<String> mFileKeys = new ArrayList<>();
    private final List<File> mFiles = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest addFileParams(String key, List<File> files) {
        for (File file : files) {
            mFileKeys.add(key);
            mFiles.add(file);
        }
        return this;
    }

    @Override
    String cacheKey() {
        return super.cacheKey() + mFiles;
    }

    @Override
    Request build() {
        RequestBody body;
        if (mFiles.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue());
            }
            for (int i = 0; i < mFiles.size(); i++) {
                File file = mFiles.get(i);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multi.addFormDataPart(mFileKeys.get(i), file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            body = multi.build();
        }
        return new Request.Builder().url(mUrl).post(body).build();
    }
}
