/*
 * Each saver writes one list or value to a named XML file through a WriteXML writer. The file is
 * created if missing and opened with FileOutputStream, which truncates it. That stream is wrapped
 * in an OutputStreamWriter using the platform default charset. The three list savers return
 * WriteXML's boolean, or false when anything throws, and close the writer, and with it the file
 * stream, in finally. saveLocalConfig returns nothing and only prints errors.
 */
package com.PrireTec.utils;

import com.PrireTec.entity.MessageInfo;
import com.PrireTec.entity.PlayNode;
import com.Player.Source.TDeviceInfor_HBGK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class SaveRecord
{

	/**
	 * 保存历史纪录
	 */
	public static boolean saveRecordXml(String file, List<PlayNode> record)
	{
		boolean result = false;
		File mfile = new File(file);
		OutputStreamWriter osw = null;
		try
		{
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}

			// Opening truncates the file, so the old contents are gone before WriteXML runs; a
			// failure from here on leaves the file empty or partly written.
			FileOutputStream out = new FileOutputStream(mfile);
			osw = new OutputStreamWriter(out);
			result = WriteXML.Writeback(record, osw);
		}
		catch (Exception e)
		{
			System.out.println("保存记录出错");
			e.printStackTrace();

		}
		finally
		{

			try
			{
				// osw is still null when creating or opening the file threw, and in that case
				// nothing was opened.
				if (osw != null)
				{
					// Closing flushes buffered characters. result was already taken from WriteXML,
					// so a failure here is only printed and the method can still return true.
					osw.close();
				}
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * 保存云端通的设备记录
	 */
	public static boolean saveYDTRecordXml(String file, List<TDeviceInfor_HBGK> record)
	{
		boolean result = false;
		File mfile = new File(file);
		OutputStreamWriter osw = null;
		try
		{
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(mfile);
			osw = new OutputStreamWriter(out);
			result = WriteXML.WriteYDTback(record, osw);
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
		finally
		{

			try
			{
				if (osw != null)
				{
					osw.close();
				}
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}

		}

		return result;
	}
	/**
	 * 保存事件记录
	 */
	public static boolean saveEventXml(String file, List<MessageInfo> record)
	{
		boolean result = false;
		File mfile = new File(file);
		OutputStreamWriter osw = null;
		try
		{
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(mfile);
			osw = new OutputStreamWriter(out);
			result = WriteXML.WriteEvent(record, osw);
		}
		catch (Exception e)
		{
			System.out.println("保存记录出错");
			e.printStackTrace();

		}
		finally
		{

			try
			{
				if (osw != null)
					osw.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * 保存ptz步长
	 */
	public static void saveLocalConfig(int value, String file)
	{
		try
		{
			File mfile = new File(file);
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(mfile);
			OutputStreamWriter osw = new OutputStreamWriter(out);
			WriteXML.WriteLocalConfig(value, osw);
			// Closing here flushes the written text through to the file.
			osw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
