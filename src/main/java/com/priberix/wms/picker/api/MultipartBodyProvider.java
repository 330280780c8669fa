/*
 * Builds a request body from an optional list of files and an optional ApiParam. Files give a
 * multipart form, a param alone gives a URL-encoded form, and neither gives null. The field-name
 * and file lists are parallel and are filled once in the constructor.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.network.params.ApiParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartBodyProvider implements RequestBodyProvider {

    private static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    private final List<String> fileNames = new ArrayList<>();

    private final List<File> files = new ArrayList<>();

    private final ApiParam param;

    public MultipartBodyProvider() {
        this(null);
    }

    public MultipartBodyProvider(ApiParam param) {
        this.param = param;
    }

    public MultipartBodyProvider(String[] fileNames, File[] files) {
        // this() leaves param null, so bodies built from this constructor carry files only. The
        // files array must hold at least as many entries as fileNames.
        this();
        for (int i = 0; i < fileNames.length; i++) {
            this.fileNames.add(fileNames[i]);
            this.files.add(files[i]);
        }
    }

    @Override
    public RequestBody createBody() {
        if (!fileNames.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            for (int i = 0; i < fileNames.size(); i++) {
                File file = files.get(i);
                // Each part uses the caller's field name and the file's own name as its filename.
                // The file is read when the body is written, not here.
                builder.addFormDataPart(fileNames.get(i), file.getName(), RequestBody.create(OCTET_STREAM_TYPE, file));
            }

            if (param != null) {
                builder.addFormDataPart("param", param.toJson());
            }
            return builder.build();
        } else if (param != null) {
            return new FormBody.Builder()
                    .add("param", param.toJson())
                    .build();
        } else {
            return null;
        }
    }
}
