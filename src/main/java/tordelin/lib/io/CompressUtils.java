/*
 * Extracts archives into a directory: plain tar, gzip-compressed tar, and single gzip files. The
 * tar methods walk entries with Ant's TarInputStream and reject any name holding a ".." segment.
 * Directory entries become directories, and file entries are streamed into files under outputDir.
 * Output paths are built by plain string concatenation, so outputDir is expected to end with a
 * separator, e.g. "out/" plus "a/b.txt" gives "out/a/b.txt".
 */
package tordelin.lib.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import tordelin.lib.Log;
import tordelin.lib.utils.StringUtils;

import org.apache.commons.io.IOUtils;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class CompressUtils
{
	/**
	 * 创建目录
	 * 
	 * @param outputDir
	 * @param subDir
	 */
	private static void createDirectory(String outputDir, String subDir)
	{
		File file = new File(outputDir);
		// A null or blank subDir means only outputDir itself is created; otherwise the two strings
		// are joined without adding a separator.
		if (!(subDir == null || subDir.trim().equals("")))// 子目录不为空
		{
			file = new File(outputDir + subDir);
		}
		if (!file.exists())
		{
			file.mkdirs();
		}
	}

	/**
	 * 检查tar条目名称不包含上级目录引用
	 * 
	 * @param name
	 * @throws IOException
	 */
	private static void checkEntryName(String name) throws IOException
	{
		// Splits on both forward slash and backslash, so "a/../b" and "a\..\b" are rejected while
		// a name like "a..b" passes.
		for (String part : name.split("[/\\\\]"))
		{
			if (part.equals(".."))
			{
				throw new IOException("Illegal tar entry name: " + name);
			}
		}
	}

	/**
	 * 解压tar包
	 * 
	 * @param file
	 *            tar包
	 * @param outputDir
	 *            解压路径
	 * @throws IOException
	 */
	public static void unTar(File file, String outputDir) throws IOException
	{
		TarInputStream tarIn = null;

		try
		{
			tarIn = new TarInputStream(new FileInputStream(file), 1024 * 2);

			createDirectory(outputDir, null);// 创建输出目录

			TarEntry entry = null;
			while ((entry = tarIn.getNextEntry()) != null)
			{
				// Checked before the entry is written, so one bad name aborts extraction with the
				// earlier entries already on disk.
				checkEntryName(entry.getName());
				if (entry.isDirectory())// 是目录
				{
					createDirectory(outputDir, entry.getName());// 创建空目录
				} else// 是文件
				{
					File tmpFile = new File(outputDir + entry.getName());
					// The parent directory is created for each file, so a file still gets a place
					// to go when its directory entry is absent or comes later.
					createDirectory(tmpFile.getParent() + "", null);// 创建输出目录

					OutputStream out = null;
					try
					{
						out = new FileOutputStream(tmpFile);
						int length = 0;
						byte[] b = new byte[2048];
						// TarInputStream's read returns -1 at the end of the current entry rather
						// than the archive, so this loop copies exactly one entry.
						while ((length = tarIn.read(b)) != -1)
						{
							out.write(b, 0, length);
						}
					} finally
					{
						if (out != null)
							out.close();
					}
				}
			}
		} catch (IOException ex)
		{
			// Any I/O failure is rethrown with an empty message and the original exception as the
			// cause.
			throw new IOException("", ex);
		} finally
		{
			try
			{
				if (tarIn != null)
				{
					tarIn.close();
				}
			} catch (IOException ex)
			{
				throw new IOException("", ex);
			}
		}
	}

	/**
	 * 解压缩gz压缩文件
	 * @param file 压缩文件
	 * @param outputDir 解压文件存放目录
	 * @return 解压后的文件
	 * @throws IOException
	 */
	public static File unGz(File file, String outputDir) throws IOException
	{
		createDirectory(outputDir, null);// 创建输出目录
		FileInputStream fis = new FileInputStream(file);
		// The output file goes in outputDir, named after the input file's name passed through
		// removeSuffix with ".gz".
		File target = new File(outputDir + StringUtils.removeSuffix(file.getName(), ".gz"));
		FileOutputStream fos = new FileOutputStream(target);
		try (fis; fos; GZIPInputStream gz = new GZIPInputStream(fis))
		{
			IOUtils.copy(gz, fos);
		}
		return target;
	}

	/**
	 * 解压压缩包
	 * 
	 * @param file
	 *            压缩包文件
	 * @param outputDir
	 *            解压目录
	 * @param printLog
	 *            是否输出log
	 * @throws IOException
	 */
	public static void unTarGz(File file, String outputDir, boolean printLog) throws IOException
	{
		TarInputStream tarIn = null;

		try
		{
			// Same entry walk as unTar, but the file is buffered and gunzipped before tar parsing.
			tarIn = new TarInputStream(
					new GZIPInputStream(new BufferedInputStream(new FileInputStream(file))),
					1024 * 2);

			createDirectory(outputDir, null);// 创建输出目录

			TarEntry entry = null;
			while ((entry = tarIn.getNextEntry()) != null)
			{
				checkEntryName(entry.getName());
				if (entry.isDirectory())// 是目录
				{
					createDirectory(outputDir, entry.getName());// 创建空目录
					// With printLog, directories are logged by entry name and files by absolute
					// output path.
					if (printLog)
						Log.p(entry.getName());
				} else// 是文件
				{
					File tmpFile = new File(outputDir + entry.getName());
					if (printLog)
						Log.p(tmpFile.getAbsolutePath());
					createDirectory(tmpFile.getParent() + "", null);// 创建输出目录
					OutputStream out = null;
					try
					{
						out = new FileOutputStream(tmpFile);
						int length = 0;
						byte[] b = new byte[2048];
						while ((length = tarIn.read(b)) != -1)
						{
							out.write(b, 0, length);
						}
					} finally
					{
						if (out != null)
							out.close();
					}
				}
			}
		} catch (IOException ex)
		{
			throw new IOException("", ex);
		} finally
		{
			try
			{
				if (tarIn != null)
				{
					tarIn.close();
				}
			} catch (IOException ex)
			{
				throw new IOException("", ex);
			}
		}
	}
}
