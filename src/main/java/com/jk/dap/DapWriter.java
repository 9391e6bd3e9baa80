/*
 * Writes a list of serializable sections to a temporary file named temp in the target's directory,
 * creating missing parent directories first, reporting progress through the callback after each
 * section and stopping at a cancel request. The target is replaced by renaming the temp file only
 * when every section was written. On cancel only the temp file is removed; on an exception or
 * failed rename both the temp file and any existing target are deleted.
 */
package com.jk.dap;

import com.jk.tools.CancelableThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.util.List;

public class DapWriter {
	public void write(String filename, List<IDapSerializable> list, Callback callback) throws FileNotFoundException, IOException{
		// Progress totals are sums of GetSize, so the reported total is exact only when each
		// section's GetSize matches what it writes.
		int size = 0;
		int cur = 0;
		for(IDapSerializable task : list){
			size += task.GetSize();
		}
		boolean success = false;
		boolean canceled = false;
		String destName = getFileName(filename);
		// Null only when the split leaves no parts, as for a name made of just the separator; then
		// nothing is written and no error is raised.
		if (destName != null) {
			String targetDir = checkAndCreateDirectory(filename);
			File tempFile = new File(targetDir + "/" + "temp");
			FileOutputStream out = new FileOutputStream(tempFile);
			try {
				for(IDapSerializable task : list){
					cur += task.Serialize(out);
					if (callback != null)
						callback.update(cur, size);
					// Cancel is checked between sections, so a section already started is always
					// finished.
					if(CancelableThread.canceled()){
						canceled = true;
						break;
					}
				}
				if (callback != null)
					callback.finish(canceled);
				out.flush();
				success = true;
			}catch(NotSerializableException e){
				throw new IOException("NotSerializableException");
			}finally {
				out.close();
				// The destination is replaced only after the loop ends without an exception or cancel.
				if (success && !canceled)
					success = tempFile.renameTo(new File(filename));
				if (canceled && tempFile.exists())
					tempFile.delete();
				if (!success) {
					final File finishedFile = new File(filename);
					if (finishedFile.exists())
						finishedFile.delete();
					if (tempFile.exists())
						tempFile.delete();
				}
			}
			// Reached only when the items were written, so a false here is a failed rename.
			if (!success)
				throw new IOException("rename failed");
		}
	}
	
	private String checkAndCreateDirectory(String filename) throws IOException{
		String[] path_array = filename.split(File.separator);
		String targetDirName = filename.startsWith(File.separator) ? "" : ".";
		if(path_array.length > 0){
			for(int i = 0;i < path_array.length - 1;i++){
				String dirName = path_array[i];
				if(dirName.equals(""))
					continue;
				targetDirName = targetDirName + File.separator + dirName;
				File dir = new File(targetDirName);
				if(!dir.exists()){
					if(!dir.mkdir()){
						throw new IOException();
					}
				}
			}
		}else{
			throw new IOException();
		}
		return targetDirName;
	}
	
	private String getFileName(String filename){
		String[] path_array = filename.split(File.separator);
		if(path_array == null || path_array.length == 0)
			return null;
		return path_array[path_array.length - 1];
	}
	
	public interface Callback{
		void update(int current, int total);
		void finish(boolean canceled);
	}
}
