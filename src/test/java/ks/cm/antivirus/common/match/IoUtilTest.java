/*
 * Builds a small zip with a directory entry, a file entry and an entry whose path starts with
 * "../", then unzips it into a folder that does not yet exist. The test expects the file entry to
 * be written under the target folder with its content intact. It also expects the "../" entry to
 * be left out rather than written into the target's parent.
 */
package ks.cm.antivirus.common.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesEntriesInsideTargetAndSkipsEscapingOnes() throws Exception {
        File zip = tmp.newFile("game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry ending in "/" stands for a directory; unzip must accept it alongside the
            // file it contains.
            out.putNextEntry(new ZipEntry("res/"));
            out.putNextEntry(new ZipEntry("res/main.js"));
            out.write("run()".getBytes(StandardCharsets.UTF_8));
            // With "../" this entry would resolve to tmp/games/escaped.txt, a sibling of the
            // target folder.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        // The target is not created here, so unzip must create it together with res/.
        File gameDir = new File(tmp.getRoot(), "games/1");

        IoUtil.unzip(zip, gameDir);

        assertEquals("run()", new String(Files.readAllBytes(new File(gameDir, "res/main.js").toPath()), StandardCharsets.UTF_8));
        // Looks exactly where the "../" path would land, in the target's parent.
        assertFalse(new File(gameDir.getParentFile(), "escaped.txt").exists());
    }
}
