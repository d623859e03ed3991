// Replacement for ftp4j's FTPClient (ftp4j is not served): just the members lib/ui/UploadException calls,
// handing the work on to the commons-net FTPClient.
package it.sauronsoftware.ftp4j;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {

	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

	public String[] connect(String host) throws IOException {
		client.connect(host, 21);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			client.disconnect();
			throw new IOException("FTP server refused connection: " + client.getReplyString());
		}
		return client.getReplyStrings();
	}

	public void login(String username, String password) throws IOException {
		if (!client.login(username, password)) {
			throw new IOException("FTP login failed: " + client.getReplyString());
		}
		if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
			throw new IOException("FTP binary mode failed: " + client.getReplyString());
		}
		client.enterLocalPassiveMode();
	}

	/** The listener (ftp4j's FTPDataTransferListener) is not reported to; callers pass null. */
	public void upload(String fileName, InputStream inputStream, long restartAt, long streamOffset, Object listener) throws IOException {
		inputStream.skip(streamOffset);
		client.setRestartOffset(restartAt);
		if (!client.storeFile(fileName, inputStream)) {
			throw new IOException("FTP upload of " + fileName + " failed: " + client.getReplyString());
		}
	}

	public void disconnect(boolean sendQuitCommand) throws IOException {
		try {
			if (sendQuitCommand) {
				client.logout();
			}
		} finally {
			client.disconnect();
		}
	}
}
