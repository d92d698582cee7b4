/*
 * Splits one file into consecutive part files of a fixed byte size inside an output directory,
 * returning them as a queue in part order. execute validates the inputs, stores the source and its
 * length in fields, and gets the part count from calculateTotalBlock, which reads fileSize. It
 * then calls write once per part with that part's start offset and length. Because these fields
 * are overwritten on each execute call, the per-call state lives in the instance.
 */
package com.norbevo.commons.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Queue;

public class FileSeparator {
	private File file;
	private File outputDir;
	private long fileSize = 0;
	private long totalBlock = 0;
	private Queue<File> partFiles;
	
	/**
	 * Rounds the division up: fileSize 10 and blockSize 4 give 2 with remainder 2, so 3 blocks.
	 * Any file no larger than blockSize counts as 1 block.
	 */
	private long calculateTotalBlock(long blockSize){
		if(fileSize<=blockSize)
			return 1;
		if(fileSize%blockSize>0){
			return (fileSize/blockSize + 1) ;
		}else{
			return (fileSize/blockSize);
		}
	}
	
	/**
	 * Copies blockSize bytes, starting at offset start of the source, into tmp, reading in 5 KB
	 * chunks.
	 */
	private void write(File tmp, long blockSize,long start) throws IOException{
		RandomAccessFile reader = null;
		FileOutputStream  writer = null;
		byte[] bytes = new byte[5 * 1024]; // 5Kb
		int size = 0;
		long amount = 0;
		try {
			reader = new RandomAccessFile(file, "r");
			reader.seek(start);
			writer =  new FileOutputStream(tmp);
			while((size = reader.read(bytes))>0){
				// once the block is complete the rest of the file is read without writing
				if(amount>=blockSize)
					continue;
				amount += size;
				if(amount <= blockSize)
					writer.write(bytes, 0, size);
				else{
					// Trims the chunk that crosses the limit. With blockSize 6000, the first read
					// brings amount to 5120 and is written whole. The second brings it to 10240,
					// so size becomes 5120 - 4240 = 880, for 6000 bytes in total.
					size -= (amount - blockSize);
					writer.write(bytes, 0, size);
				}
			}
		}catch(IOException e){
			// Rethrows only the message as a plain IOException, so the original exception type and
			// cause are not passed on.
			throw new IOException(e.getMessage());
		}finally{
			try{
				if(writer!=null)
					writer.close();
			}catch(IOException e){}
			finally{
				try{
					reader.close();
				}catch(Exception e1){}
			}
		}
	}
	
	/**
	 * 
	 * @param file
	 * @param outputDir
	 * @param blockSize
	 * @return queue of output files queue
	 * @throws FileSizeOverflowException if split file size (blockSize) is not less than the file size.
	 * @throws IOException
	 */
	public Queue<File> execute(File file, File outputDir, long blockSize) throws FileNotFoundException,IOException{
		FileUtils.checkExistsAndIsFile(file," 文件不存在!",null);
		FileUtils.checkExistsAndIsDirectory(outputDir, " 目录不存在!", null);
		
		this.file = file;
		fileSize = this.file.length();
		totalBlock = calculateTotalBlock(blockSize);
		
		// A single block would just copy the file, so it is rejected instead of being split.
		if(totalBlock==1)
			throw new FileSizeOverflowException("文件大小不足以分割成多个文件! "+file+" fileSize: "+file.length()+" blockSize: "+blockSize);
		
		this.outputDir = outputDir;
		
		StringBuffer partFileName = new StringBuffer();
		partFileName.append(this.outputDir.getPath());
		partFileName.append(File.separator);
		partFileName.append(this.file.getName());
		partFileName.append(".part");
		long startPos = 0;
		long writeSize = 0;
		
		// Each loop pass truncates the name back to this "dir/name.part" prefix before adding the
		// index.
		int prefixLength = partFileName.toString().length();
		// Indexes are zero-padded to the digit count of totalBlock. For example, 12 parts give
		// part 3 the name name.part03.vale, so the names sort in order.
		int indexLength, indexWidth = String.valueOf(totalBlock).length();
		int k;
		partFiles = new LinkedList<File>();
		
		File tmp = null;
		for(int i=1; i<=totalBlock; i++) {
			partFileName.delete(prefixLength, partFileName.length());
			indexLength = String.valueOf(i).length();
			for(k=indexLength; k<indexWidth; k++)
				partFileName.append("0");
			
			partFileName.append(i);
			partFileName.append(".vale");
			tmp = new File(partFileName.toString());
			// Every part but the last is full size, and the last takes the remainder: 10 bytes
			// with blockSize 4 give 4, 4, 2.
			if(i<totalBlock){
				writeSize = blockSize;
			}else{
				writeSize = fileSize - startPos;
			}
			
			write(tmp, writeSize, startPos);
			startPos = startPos + writeSize;
			partFiles.add(tmp);
		}
		
		return partFiles;
	}
	
	public Queue<File> execute(String filename,String outputDirPath,long blockSize) throws FileNotFoundException, IOException{
		return this.execute(new File(filename), new File(outputDirPath), blockSize);
	}
	
	/**
	 * 在文件所在目录输出分割文件
	 * @param file
	 * @param blockSize
	 * @return
	 * @throws FileNotFoundException file not found
	 * @throws IOException
	 */
	public Queue<File> execute(File file, long blockSize) throws FileNotFoundException,IOException {
		// getAbsoluteFile gives a bare relative filename a parent, namely the working directory.
		return this.execute(file, file.getAbsoluteFile().getParentFile(), blockSize);
	}
	
	/**
	 * 在文件所在目录输出分割文件
	 * @param filename
	 * @param blockSize
	 * @return
	 * @throws FileNotFoundException file not found
	 * @throws IOException
	 */
	public Queue<File> execute(String filename,long blockSize) throws FileNotFoundException,IOException {
		return this.execute(new File(filename), blockSize);
	}
	
}
