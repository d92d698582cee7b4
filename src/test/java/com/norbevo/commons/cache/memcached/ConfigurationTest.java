/*
 * Tests the memcached Configuration singleton. getInstance must fail with
 * InvocationSequenceException before any initialize, and initialize reads a properties file whose
 * comma-separated lists are split and trimmed and whose time values may be written as products
 * such as 2*60*60*1000. A second initialize naming only servers is expected to refill the same
 * instance, with every other setting back at its default.
 */
package com.norbevo.commons.cache.memcached;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norbevo.commons.InvocationSequenceException;

public class ConfigurationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes a fresh folder, so the fixed file name never clashes between calls in one
     * test.
     */
    private File properties(String text) throws Exception {
        File file = new File(tmp.newFolder(), "memcached.properties");
        Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
        return file;
    }

    @Test
    public void readsListsAndProductsOfTimesOnlyAfterInitialize() throws Exception {
        try {
            Configuration.getInstance();
            fail("getInstance before initialize");
        } catch (InvocationSequenceException expected) {
        }
        Configuration.initialize(properties("servers = a:1 , b:2\nweights = 3, 1\ninitConn = 5\nminConn = 2\nmaxConn = 50\n"
                + "maxIdleTime = 2*60*60*1000\nmaintSleepTime = 5000\nsocketTO = 2 * 1000\nsocketConnectTO = 500\ncompressThreshold = 0\n"));
        Configuration conf = Configuration.getInstance();
        assertArrayEquals(new String[] {"a:1", "b:2"}, conf.getServers());
        assertArrayEquals(new Integer[] {3, 1}, conf.getWeights());
        assertEquals(5, conf.getInitConn());
        assertEquals(2, conf.getMinConn());
        assertEquals(50, conf.getMaxConn());
        // Products are evaluated whether or not they have spaces: 2*60*60*1000 is 7,200,000 ms
        // (two hours), and "2 * 1000" below is 2000.
        assertEquals(7200000L, conf.getMaxIdleTime());
        assertEquals(5000L, conf.getMaintSleepTime());
        assertEquals(2000L, conf.getSocketTO());
        assertEquals(500L, conf.getSocketConnectTO());
        assertEquals(0L, conf.getCompressThreshold());

        Configuration.initialize(properties("servers = c:3\n"));
        // Re-initializing keeps the same object, so references handed out earlier see the new
        // values.
        assertSame(conf, Configuration.getInstance());
        assertArrayEquals(new String[] {"c:3"}, conf.getServers());
        // Settings absent from the second file do not keep the first file's values; they fall back
        // to defaults such as 10, 300 and 64 * 1024 = 65,536.
        assertEquals(10, conf.getInitConn());
        assertEquals(10, conf.getMinConn());
        assertEquals(300, conf.getMaxConn());
        assertEquals(6 * 60 * 60 * 1000L, conf.getMaxIdleTime());
        assertEquals(30L, conf.getMaintSleepTime());
        assertEquals(3000L, conf.getSocketTO());
        assertEquals(0L, conf.getSocketConnectTO());
        assertEquals(64 * 1024L, conf.getCompressThreshold());
    }
}
