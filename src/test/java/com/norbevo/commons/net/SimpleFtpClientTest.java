/*
 * Tests SimpleFtpClient against an embedded Apache FtpServer on the loopback interface, on a port
 * the system chooses. Two accounts share one home folder: writer may write and reader may not, so
 * the server refuses reader's uploads. Each test opens its own connection through open and the
 * @After hook closes it; results are checked by reading the home folder directly, and isOpen
 * inspects the process's open descriptors to confirm that transfers released local files.
 */
package com.norbevo.commons.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleFtpClientTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File home;
    private static FtpServer server;
    private static int port;

    private final SimpleFtpClient client = new SimpleFtpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        home = tmp.newFolder("home");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port; the real one is read back after start.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user("writer", new WritePermission()));
        // reader gets no authorities, so the server refuses every write it attempts.
        users.save(user("reader"));
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        // The cast is needed because the FtpServer interface does not expose its listeners or
        // their bound port.
        port = ((DefaultFtpServer) server).getListener("default").getPort();
    }

    private static BaseUser user(String name, Authority... authorities) {
        BaseUser user = new BaseUser();
        user.setName(name);
        // Every account gets the same password and home folder, so whatever writer uploads is
        // visible to reader and to the test.
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        user.setAuthorities(Arrays.asList(authorities));
        return user;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void close() throws Exception {
        // Closing after every test releases the server session even when the test failed midway.
        client.closeServer();
    }

    private void open(String user) throws FtpConnectionException {
        client.openServer("127.0.0.1", user, "secret", port);
    }

    private static File write(File file, String text) throws Exception {
        // Creating missing parent folders lets nested paths such as sub/deeper/z.txt be written in
        // one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** whether this JVM still holds the file open, read from Linux's /proc/self/fd */
    private static boolean isOpen(File file) throws Exception {
        // Each entry in /proc/self/fd is a symbolic link to what that descriptor holds open;
        // comparing against the canonical path avoids mismatches when the temporary folder sits
        // behind a symlink.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) {
                    return true;
                }
            } catch (IOException closedMeanwhile) {
            }
        }
        return false;
    }

    @Test
    public void browsesTheServer() throws Exception {
        File dir = new File(home, "browse");
        // At the top sit folders a and b and file x.txt, while inner and y.txt lie inside a and
        // must not be counted, since the listings cover one level only.
        new File(dir, "a/inner").mkdirs();
        new File(dir, "b").mkdirs();
        write(new File(dir, "x.txt"), "x");
        write(new File(dir, "a/y.txt"), "y");
        open("reader");
        assertTrue(client.switchWorkingDirectory("/browse"));
        assertEquals(2, client.listDirectoryCount());
        assertEquals(1, client.listFileCount());
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(Arrays.asList(client.listDirectoryNames())));
        assertArrayEquals(new String[] {"x.txt"}, client.listFileNames());
        assertTrue(client.switchWorkingDirectory("b"));
        // An empty folder gives null name arrays, not empty ones.
        assertNull(client.listDirectoryNames());
        assertNull(client.listFileNames());
        assertTrue(client.switchWorkingDirectoryToParent());
        assertArrayEquals(new String[] {"x.txt"}, client.listFileNames());
        // Switching into a missing folder fails and leaves the working directory at /browse.
        assertFalse(client.switchWorkingDirectory("none"));
        assertTrue(client.switchWorkingDirectoryToParent());
        // From /browse one parent step reaches the root, and a further step from the root fails.
        assertFalse(client.switchWorkingDirectoryToParent());
    }

    @Test
    public void makesFolders() throws Exception {
        open("writer");
        assertTrue(client.makeDirectory("made"));
        assertTrue(new File(home, "made").isDirectory());
        // Making a folder that already exists fails.
        assertFalse(client.makeDirectory("made"));
        // makeAndSwitchDirectory also changes into the new folder, so the upload that follows
        // lands inside it.
        assertTrue(client.makeAndSwitchDirectory("switched"));
        assertTrue(client.upload(write(tmp.newFile(), "in")));
        assertEquals(1, new File(home, "switched").list().length);
    }

    @Test
    public void uploadsAFileUnderItsNameOrANewOne() throws Exception {
        // The mixed CRLF and LF endings must arrive unchanged, which a text-mode transfer could
        // alter.
        File local = write(tmp.newFile("up.txt"), "line\r\nnext\n");
        open("writer");
        assertTrue(client.upload(local));
        // The two-argument form stores the same content under a new remote name.
        assertTrue(client.upload(local, "renamed.txt"));
        assertEquals("line\r\nnext\n", read(new File(home, "up.txt")));
        assertEquals("line\r\nnext\n", read(new File(home, "renamed.txt")));
        // The local file must be closed once the upload returns.
        assertFalse(isOpen(local));
    }

    @Test
    public void uploadsAFolderWithItsSubFolders() throws Exception {
        File batch = tmp.newFolder("batch");
        write(new File(batch, "x.txt"), "x");
        write(new File(batch, "sub/deeper/z.txt"), "z");
        open("writer");
        assertTrue(client.makeAndSwitchDirectory("batches"));
        // By default the folder itself is recreated under the working directory, giving
        // batches/batch/...; passing false uploads only its contents, giving batches/x.txt and
        // batches/sub/...
        assertTrue(client.uploadBatch(batch));
        assertTrue(client.getUploadFailed().isEmpty());
        assertEquals("x", read(new File(home, "batches/batch/x.txt")));
        assertEquals("z", read(new File(home, "batches/batch/sub/deeper/z.txt")));
        assertTrue(client.uploadBatch(batch, false));
        assertEquals("x", read(new File(home, "batches/x.txt")));
        assertEquals("z", read(new File(home, "batches/sub/deeper/z.txt")));
        assertFalse(isOpen(new File(batch, "x.txt")));
    }

    @Test
    public void downloadsBinaryBytesOnAFreshConnection() throws Exception {
        // The bytes include a high byte, CR LF pairs and a lone LF, any of which a text-mode
        // transfer could change.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 'a', '\r', '\n'};
        Files.write(new File(home, "dl.png").toPath(), png);
        File local = new File(tmp.getRoot(), "dl.png");
        open("reader");
        assertTrue(client.download("dl.png", local.getPath()));
        assertArrayEquals(png, Files.readAllBytes(local.toPath()));
        assertFalse(isOpen(local));
    }

    @Test
    public void refusesASecondOpenARefusedConnectionAndAWrongLogin() throws Exception {
        int closed;
        // Binding to port 0 and closing the socket again yields a local port with nothing
        // listening, so a connection there is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        try {
            client.openServer("127.0.0.1", "reader", "secret", closed);
            fail("refused connection");
        } catch (FtpConnectionException expected) {
        }
        try {
            client.openServer("127.0.0.1", "reader", "wrong", port);
            fail("wrong login");
        } catch (FtpConnectionException expected) {
        }
        // The two failed attempts must leave the client free to open a real connection, which then
        // blocks a second open.
        open("reader");
        try {
            open("reader");
            fail("second open");
        } catch (FtpConnectionException expected) {
        }
    }

    @Test
    public void reportsFilesTheServerRefusesAndMissingLocalPaths() throws Exception {
        File batch = tmp.newFolder("refused");
        write(new File(batch, "x.txt"), "x");
        write(new File(batch, "sub/y.txt"), "y");
        open("reader");
        // As reader every upload is refused: both files, including the nested one, are reported,
        // and the batch folder never appears on the server.
        assertFalse(client.uploadBatch(batch));
        assertEquals(2, client.getUploadFailed().size());
        assertFalse(new File(home, "refused").exists());
        try {
            // A directory given to upload is rejected locally with FileNotFoundException.
            client.upload(batch);
            fail("a folder is not a file");
        } catch (FileNotFoundException expected) {
        }
        try {
            // A local target whose folder does not exist also fails with FileNotFoundException.
            client.download("dl.png", new File(tmp.getRoot(), "none/dl.png").getPath());
            fail("missing local folder");
        } catch (FileNotFoundException expected) {
        }
    }
}
