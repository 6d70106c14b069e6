/*
 * Compresses and decompresses byte arrays in GZIP format entirely in memory, using 1024-byte
 * buffers for the compressor and for reading.
 */
package melnotro.ms.client.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
	private static final int BUFFER_SIZE = 1024;

	public GZipUtils()
	{
	}

	public static byte[] compressGZIP(byte data[])
		throws IOException
	{
		ByteArrayOutputStream zipObjbs = null;
		GZIPOutputStream gzos = null;
		CheckedOutputStream cos = null;
		try
		{
			zipObjbs = new ByteArrayOutputStream();
			Checksum check = new Adler32();
			gzos = new GZIPOutputStream(zipObjbs, BUFFER_SIZE);
			cos = new CheckedOutputStream(gzos, check);
			cos.write(data);
			// Closing the outer stream finishes the GZIP stream and writes its trailer, which must
			// happen before toByteArray; a ByteArrayOutputStream still returns its bytes after
			// being closed.
			cos.close();
			gzos.close();
			zipObjbs.close();
			return zipObjbs.toByteArray();
		}
		finally
		{
			// The closes in finally cover an exception thrown part way; closing a stream that is
			// already closed changes nothing, and any close error is swallowed so the first
			// exception propagates.
			if(cos != null)
				try
				{
					cos.close();
				}
				catch(Exception e) { }
			if(gzos != null)
				try
				{
					gzos.close();
				}
				catch(Exception e) { }
			if(zipObjbs != null)
				try
				{
					zipObjbs.close();
				}
				catch(Exception e) { }
		}
	}

	public static byte[] uncompressGZIP(byte data[])
		throws IOException, ClassNotFoundException
	{
		ByteArrayInputStream bs = null;
		GZIPInputStream gzis = null;
		ByteArrayOutputStream zipObjbs = null;
		try
		{
			bs = new ByteArrayInputStream(data);
			// Input that is not GZIP data, including an empty array, makes this constructor throw
			// an IOException.
			gzis = new GZIPInputStream(bs, BUFFER_SIZE);
			zipObjbs = new ByteArrayOutputStream();
			byte b[] = new byte[BUFFER_SIZE];
			int i;
			while((i = gzis.read(b, 0, BUFFER_SIZE)) != -1)
						zipObjbs.write(b, 0, i);
			gzis.close();
			bs.close();
			zipObjbs.close();
			return zipObjbs.toByteArray();
		}
		finally
		{
			if(gzis != null)
				try
				{
					gzis.close();
				}
				catch(Exception e) { }
			if(bs != null)
				try
				{
					bs.close();
				}
				catch(Exception e) { }
			if(zipObjbs != null)
				try
				{
					zipObjbs.close();
				}
				catch(Exception e) { }
		}
	}
}
