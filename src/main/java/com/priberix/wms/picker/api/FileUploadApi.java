/*
 * Builds a request for the given endpoint on the fixed file host, sending the files as multipart
 * form parts.
 */
package com.priberix.wms.picker.api;

import java.io.File;

public class FileUploadApi extends BaseRequest {

	public FileUploadApi(String endpoint, String[] fileNames, File[] files) {
		super("http://file-open.example/", endpoint, new MultipartBodyProvider(fileNames, files));
	}
}
