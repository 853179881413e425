/*
 * Each reader opens a named XML file and hands the stream to a ReadXML parser, which also closes
 * it. A missing file is created empty, and the reader returns its default without parsing: an
 * empty list, or a step of 5. IO errors are printed (or, for the step, swallowed), and the same
 * default comes back. readEventRecord returns nothing and instead writes its result into the
 * shared StreamData.eventList.
 */
package com.PrireTec.utils;

import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.StreamData;
import com.Player.Source.TDeviceInfor_HBGK;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadRecord
{

	/**
	 * 这个方法是查询历史记录
	 */
	public static ArrayList<PlayNode> readHistoryRecord(String xmlName)
	{

		ArrayList<PlayNode> result = new ArrayList<PlayNode>();

		try
		{

			File mfile = new File(xmlName);
			if (!mfile.exists())
			{
				// On the next call this now-empty file exists and is parsed; ReadXML catches the
				// parse error and still yields an empty list.
				mfile.createNewFile();
			}
			else
			{

				// 和XML联系起来
				FileInputStream in = new FileInputStream(mfile);

				// 开始读取
				result = ReadXML.ReadoutXML(in);
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 读取本地记录
	 */

	public static List<PlayNode> readRecord(String xmlName)
	{
		List<PlayNode> result = new ArrayList<PlayNode>();

		try
		{
			File mfile = new File(xmlName);
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}
			else
			{
				FileInputStream in = new FileInputStream(mfile);

				result = ReadXML.ReadoutXML(in);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 读取云端通的本地记录
	 */

	public static List<TDeviceInfor_HBGK> readYDTRecord(String xmlName)
	{
		List<TDeviceInfor_HBGK> result = new ArrayList<TDeviceInfor_HBGK>();

		try
		{
			File mfile = new File(xmlName);
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}
			else
			{
				FileInputStream in = new FileInputStream(mfile);

				result = ReadXML.ReadoutYDTXML(in);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 读取设备的ptz步长，出错时返回默认值5
	 */
	public static int readLocalConfig(String xmlName)
	{
		// 5 is returned for a missing file, for an IO error, or for any failure inside
		// ReadXML.ReadLocalConfig.
		int ptzStep = 5;
		try
		{
			File mfile = new File(xmlName);
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}
			else
			{
				FileInputStream in = new FileInputStream(mfile);

				ptzStep = ReadXML.ReadLocalConfig(in);
			}
		}
		catch (IOException e)
		{
			ptzStep = 5;
		}
		return ptzStep;
	}
	

	/**
	 * 读取本地事件记录
	 */
	public static void readEventRecord()
	{
		try
		{
			// If the file is missing, eventList is left as it was rather than cleared.
			File mfile = new File(StreamData.EventXmlname);
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}
			else
			{
				// 和XML联系起来
				FileInputStream in = new FileInputStream(mfile);

				// 开始读取然后设置给事件列表
				StreamData.eventList = ReadXML.ReadoutEventXML(in);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
