// The app's store server stand-in (for tests and the start command): the version check and the update file (api.md §2 H).
package storeserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Raw;

/** lastVersion/query.json (plain field type=0) and the update file on the image host. */
class VersionApi {
	static void routes(StoreServer s) {
		s.api("lastVersion/query.json", r -> {
			r.state.versionQueries++;
			return r.state.version;
		});
		s.route("img.shop.example/apk/", VersionApi::download);
	}

	/** The latest version's file: a small zip naming the version; counts the download. */
	static Object download(Req r) throws IOException {
		Version v = r.state.version;
		if (v.file == null || !v.file.endsWith(r.path))
			throw new Fail("文件不存在");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("version=" + v.version + "\n").getBytes(StandardCharsets.UTF_8));
		}
		r.state.downloads++;
		return new Raw("application/vnd.android.package-archive", bytes.toByteArray());
	}
}
