// Plain stand-in for the Baidu Frontia social share SDK, which no registry serves.
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares through Android's own share sheet; a media without a client id fails.
 */
public class FrontiaSocialShare {

	private Context context;
	private Map<String, String> clientIds = new HashMap<String, String>();
	private Map<String, String> clientNames = new HashMap<String, String>();

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientId(String media, String id) {
		clientIds.put(media, id);
	}

	/** Shown as the share sheet's title for that media. */
	public void setClientName(String media, String name) {
		clientNames.put(media, name);
	}

	public void share(FrontiaSocialShareContent content, String media, FrontiaSocialShareListener listener, boolean isEdit) {
		if (clientIds.get(media) == null) {
			listener.onFailure(-1, "no client id for " + media);
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, content.getContent() + " " + content.getLinkUrl());
		// The image goes along only when its data was set (the file was there).
		if (content.getImageData() != null && content.getImageUri() != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, content.getImageUri());
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, clientNames.get(media));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
		listener.onSuccess();
	}
}
