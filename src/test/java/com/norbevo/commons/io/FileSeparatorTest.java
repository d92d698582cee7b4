/*
 * Tests FileSeparator, which splits a file into numbered parts in a chosen directory or beside the
 * source and returns them as an ordered Queue. assertJoinsBack concatenates the parts in queue
 * order and compares the result with the original, checking that every part but the last has the
 * block size. The expected names show part numbers padded to the width of the part count, starting
 * at 1.
 */
package com.norbevo.commons.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Queue;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSeparatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File file(int size) throws Exception {
		byte[] bytes = new byte[size];
		// Seeding Random with the size makes each fixture's bytes repeatable from run to run.
		new Random(size).nextBytes(bytes);
		File file = tmp.newFile("data.bin");
		Files.write(file.toPath(), bytes);
		return file;
	}

	private static void assertJoinsBack(File file, Queue<File> parts, String firstName, int blockSize) throws Exception {
		assertEquals(firstName, parts.peek().getName());
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		int i = 0;
		for (File part : parts) {
			byte[] bytes = Files.readAllBytes(part.toPath());
			// Only the last part may be shorter than a block, so the counter skips the size check
			// for it.
			if (++i < parts.size())
				assertEquals(blockSize, bytes.length);
			joined.write(bytes);
		}
		assertArrayEquals(Files.readAllBytes(file.toPath()), joined.toByteArray());
	}

	@Test
	public void splitsIntoZeroPaddedParts() throws Exception {
		// 11 * 5120 + 300 = 56,620 bytes at 5000 per part gives 11 full parts plus 1,620 bytes: 12
		// parts, so numbers take two digits and start at part01.
		File file = file(11 * 5120 + 300);
		File out = tmp.newFolder("out");
		Queue<File> parts = new FileSeparator().execute(file, out, 5000);
		assertEquals(12, parts.size());
		assertEquals(out, parts.peek().getParentFile());
		assertJoinsBack(file, parts, "data.bin.part01.vale", 5000);
	}

	@Test
	public void splitsByNamesAndBesideTheFile() throws Exception {
		File file = file(10500);
		File out = tmp.newFolder("out");
		// 10,500 bytes at 4000 per part gives 3 parts, a single digit, hence part1.
		assertJoinsBack(file, new FileSeparator().execute(file.getPath(), out.getPath(), 4000), "data.bin.part1.vale", 4000);
		// Without an output directory the parts go beside the source, here the temporary root;
		// 3500 divides 10,500 exactly, giving 3 full parts.
		Queue<File> parts = new FileSeparator().execute(file, 3500);
		assertEquals(3, parts.size());
		assertEquals(tmp.getRoot(), parts.peek().getParentFile());
		assertJoinsBack(file, new FileSeparator().execute(file.getPath(), 6000), "data.bin.part1.vale", 6000);
	}

	@Test
	public void splitsAPlainFileNameInTheWorkingDirectory() throws Exception {
		// A bare relative name has no parent of its own, so this checks that the parts land in the
		// working directory, the parent of the absolute path.
		File file = new File("separator-test.bin");
		Files.write(file.toPath(), new byte[9000]);
		try {
			Queue<File> parts = new FileSeparator().execute(file.getName(), 4000);
			assertEquals(file.getAbsoluteFile().getParentFile(), parts.peek().getParentFile());
			assertJoinsBack(file, parts, "separator-test.bin.part1.vale", 4000);
		} finally {
			// These files live outside the temporary folder, so the source and every part are
			// removed by name prefix even when the test fails.
			for (File made : new File(".").listFiles((dir, name) -> name.startsWith(file.getName()))) {
				made.delete();
			}
		}
	}

	@Test(expected = FileSizeOverflowException.class)
	public void aFileOfOneBlockIsNotSplit() throws Exception {
		// A file exactly one block long (4000 bytes at 4000) is rejected with
		// FileSizeOverflowException instead of yielding a single part.
		new FileSeparator().execute(file(4000), 4000);
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingFileIsFileNotFound() throws Exception {
		new FileSeparator().execute(new File(tmp.getRoot(), "none"), tmp.getRoot(), 10);
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingDirectoryIsFileNotFound() throws Exception {
		// The output directory is checked for existence just as the source file is.
		new FileSeparator().execute(file(100), new File(tmp.getRoot(), "none"), 10);
	}
}
