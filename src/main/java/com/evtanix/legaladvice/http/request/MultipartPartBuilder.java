/*
 * Builds one named multipart form-data part and appends it to an OkHttp MultipartBody.Builder.
 * appendTo chooses content in order of precedence: a File given to setFile, else a non-empty byte
 * array, else an empty body. Whichever is chosen is wrapped in a ProgressRequestBody when a
 * listener is set. The setters return the builder so calls can be chained before appendTo.
 */
package com.evtanix.legaladvice.http.request;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.http.callback.ProgressListener;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartPartBuilder {

	/**
	 * Used only for byte-array parts that have no explicit content type.
	 */
	public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

	private String name;
	private String fileName;
	private String contentType;
	private File file;
	private byte[] fileBytes;
	private ProgressListener progressListener;

	public MultipartPartBuilder(@NonNull String name) {
		this.name = name;
	}

	public MultipartBody.Builder appendTo(MultipartBody.Builder multipartBuilder) {
		if (file != null) {
			// A file with no content type gets a null media type, whereas byte content falls back
			// to application/octet-stream.
			RequestBody fileBody = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, file);
			if (progressListener == null) {
				multipartBuilder.addFormDataPart(name, fileName, fileBody);
			} else {
				multipartBuilder.addFormDataPart(name, fileName, new ProgressRequestBody(fileBody, progressListener));
			}
		} else if (fileBytes != null && fileBytes.length > 0) {
			RequestBody fileBody = RequestBody.create(contentType != null ? MediaType.parse(contentType) : OCTET_STREAM, fileBytes);
			if (progressListener == null) {
				// Byte and empty parts are added without a filename, so only a file part carries
				// one in its Content-Disposition.
				multipartBuilder.addFormDataPart(name, null, fileBody);
			} else {
				multipartBuilder.addFormDataPart(name, null, new ProgressRequestBody(fileBody, progressListener));
			}
		} else {
			// The part is still added when there is no content, so the field name reaches the
			// server with an empty value.
			RequestBody fileBody = RequestBody.create(null, new byte[0]);
			if (progressListener == null) {
				multipartBuilder.addFormDataPart(name, null, fileBody);
			} else {
				multipartBuilder.addFormDataPart(name, null, new ProgressRequestBody(fileBody, progressListener));
			}
		}
		return multipartBuilder;
	}

	public MultipartPartBuilder setFile(String fileName, String contentType, File file) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.file = file;
		return this;
	}

	public MultipartPartBuilder setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
		return this;
	}
}
