/*
 * Runs file reads, writes, copies, directory creation and recursive deletion one at a time behind
 * a single shared lock. Each static method synchronizes on the one FileIO instance and delegates
 * to it. The inner methods are synchronized on that same instance, so their calls to each other
 * re-enter a lock the thread already holds. Write failures are rethrown as RuntimeException, while
 * read and copy failures propagate as IOException.
 */
package org.caldavan.webquestionnaire.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class SyncFileIO {
	public static final OutputFormat PRETTY_PRINT = OutputFormat.createPrettyPrint();
	public static final OutputFormat COMPACT_PRINT = OutputFormat.createCompactFormat();

	/**
	 * FileIO is a non-static inner class, so an outer instance is created only to construct it.
	 */
	private static FileIO SINGLETON = new SyncFileIO().new FileIO();	

	public static byte[] readFile(String path) throws IOException {
		synchronized(SINGLETON) {
			return SINGLETON.readFile(path);
		}
	}
	
	public static byte[] readFile(File f) throws IOException {
		synchronized(SINGLETON) {
			return SINGLETON.readFile(f);
		}
	}
	
	
	public static void writeFile(String path, Document doc, OutputFormat format) {
		synchronized(SINGLETON) {			
			SINGLETON.writeFile(path, doc, format);
		}
	}
	
	public static void writeFile(File f, Document doc, OutputFormat format) {
		synchronized(SINGLETON) {
			SINGLETON.writeFile(f, doc, format);
		}
	}
	
	public static void writeFile(String path, byte[] bytes) {
		synchronized(SINGLETON) {
			SINGLETON.writeFile(path, bytes);
		}
	}
	
	public static void writeFile(File f, byte[] bytes) {
		synchronized(SINGLETON) {
			SINGLETON.writeFile(f, bytes);
		}
	}
	
	public static void copyFile(File source, File target) throws IOException {
		synchronized(SINGLETON) {
			SINGLETON.copyFile(source, target);
		}
	}
	
	public static void makeDir(File dir, boolean createDeep) {
		synchronized(SINGLETON) {
			SINGLETON.makeDir(dir, createDeep);
		}
	}

	public static void deleteFile(File file) {
		synchronized(SINGLETON) {
			SINGLETON.deleteFile(file);
		}
	}
		
	private class FileIO {
		private byte[] readFile(String path) throws IOException {
			File f = new File(path);
			return readFile(f);
		}
		
		private byte[] readFile(File f) throws IOException {
			try (FileInputStream fis = new FileInputStream(f)) {
				// The buffer is sized from the file's length at this moment, so an empty file
				// yields a zero-length array.
				byte[] bytes = new byte[(int)f.length()];
				fis.read(bytes);
				return bytes;
			}
		}

		private synchronized void writeFile(String path, Document doc, OutputFormat format) {
			writeFile(new File(path), doc, format);
		}
		
		private synchronized void writeFile(File f, Document doc, OutputFormat format) {
			try (FileWriter out = new FileWriter(f)) {
				XMLWriter writer = new XMLWriter(out, format);
				writer.write(doc);
				writer.flush();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		private synchronized void writeFile(String path, byte[] bytes) {
			writeFile(new File(path), bytes);
		}
		
		private synchronized void writeFile(File f, byte[] bytes) {
			// Null or empty content skips the write entirely, so the target is neither created nor
			// truncated; for example, copying a zero-byte file leaves no target file.
			if (null != bytes && bytes.length > 0) {
				try (FileOutputStream fos = new FileOutputStream(f)) {
					fos.write(bytes);
					fos.flush();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}				
			}
		}

		private synchronized void copyFile(File source, File target) throws IOException {
			if (source.isDirectory()) {
				if (!target.exists()) {
					// The target directory and any missing parents are created before children are
					// copied into it under their own names.
					makeDir(target, true);
				}
				for (File child : source.listFiles()) {
					copyFile(child, new File(target, child.getName()));
				}
			} else {
				// Plain files are copied by loading the whole content into memory and then writing
				// it.
				writeFile(target, readFile(source));
			}
		}

		private synchronized void makeDir(File dir, boolean createDeep) {
			if (!dir.exists()){
			    if (createDeep){
			        // mkdirs also creates missing parent directories, while mkdir does not; both
			        // boolean results are ignored.
			        dir.mkdirs();
			    }else{
			        dir.mkdir();
			    }
			}
		}
	
		private synchronized void deleteFile(File file) {
			if (file.exists()) {
				if (file.isDirectory()) {
					// Children are removed first, depth-first, because File.delete does not remove
					// a directory that still has entries.
					for (File modelCacheFile : file.listFiles()) {
						if (modelCacheFile.isDirectory()) {
							deleteFile(modelCacheFile);
						} else
							modelCacheFile.delete();
					}
				}
				file.delete();
			}
		}	
	}
}
