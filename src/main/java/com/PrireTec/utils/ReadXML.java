/*
 * Parses the app's saved XML files with DOM into entity lists or a single step value. Each public
 * reader parses the whole stream and collects the elements of one tag name anywhere below the
 * root. For each such element it fills a new object from the direct child elements, matched by
 * exact name, and ignores unknown names. An empty or unparseable value falls back to a per-field
 * default instead of failing the record, and a document that fails to parse yields an empty list
 * or 5. Every reader closes the stream in its finally block, so the caller must not reuse it.
 */
package com.PrireTec.utils;

import com.PrireTec.entity.MessageInfo;
import com.PrireTec.entity.PlayNode;
import com.Player.Source.TDeviceInfor_HBGK;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML
{

	/**
	 * 读取云端通的设备记录文件
	 */
	public static ArrayList<TDeviceInfor_HBGK> ReadoutYDTXML(FileInputStream inStream)
	{
		// Built before parsing, so a failed parse still returns a non-null, empty list.
		ArrayList<TDeviceInfor_HBGK> list = new ArrayList<TDeviceInfor_HBGK>();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			// Parse errors surface here, before any object is built, so the outer catch returns an
			// empty list.
			Document dom = builder.parse(inStream);

			Element root = dom.getDocumentElement();

			// getElementsByTagName matches info elements at any depth under the root, in document
			// order, not only direct children.
			NodeList items = root.getElementsByTagName("info");

			for (int i = 0; i < items.getLength(); i++)
			{
				TDeviceInfor_HBGK node = new TDeviceInfor_HBGK();
				Element userNode = (Element) items.item(i);
				// The child list also holds whitespace text and comment nodes, which the
				// element-type check below skips.
				NodeList childsNodes = userNode.getChildNodes();

				for (int j = 0; j < childsNodes.getLength(); j++)
				{
					Node node_tmp = childsNodes.item(j);

					if (node_tmp.getNodeType() == Node.ELEMENT_NODE)
					{
						Element childNode = (Element) node_tmp;

						if ("nDevChn".equals(childNode.getNodeName()))
						{
							try
							{

								// getFirstChild is null for an empty element, so <nDevChn/> throws
								// NullPointerException and gets 0. A non-number such as "4a", or "
								// 4" with spaces, also gets 0, while <nDevChn>4</nDevChn> gives 4.
								node.nDevChn = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.nDevChn = 0;
							}
						}
						else if ("nDevPort".equals(childNode.getNodeName()))
						{
							try
							{
								node.nDevPort = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{
								node.nDevPort = 0;
							}
						}
						else if ("nDevType".equals(childNode.getNodeName()))
						{
							try
							{

								node.nDevType = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.nDevType = 0;
							}
						}

						else if ("nFvPort".equals(childNode.getNodeName()))
						{
							try
							{

								node.nFvPort = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.nFvPort = 0;
							}
						}
						else if ("nMediaPort".equals(childNode.getNodeName()))
						{
							try
							{

								node.nMediaPort = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.nMediaPort = 0;
							}
						}
						else if ("nStreamPort".equals(childNode.getNodeName()))
						{
							try
							{

								node.nStreamPort = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.nStreamPort = 0;
							}
						}
						else if ("status".equals(childNode.getNodeName()))
						{
							try
							{

								node.status = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.status = 0;
							}
						}
						else if ("strDepart".equals(childNode.getNodeName()))
						{
							try
							{
								// String fields take the first child node's text as is, spaces
								// included. An empty element gets "", and a repeated tag
								// overwrites the earlier value.
								node.strDepart = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.strDepart = "";
							}
						}
						else if ("strDevIP".equals(childNode.getNodeName()))
						{
							try
							{

								node.strDevIP = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.strDevIP = "";
							}
						}
						else if ("strDevName".equals(childNode.getNodeName()))
						{
							try
							{

								node.strDevName = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{
								node.strDevName = "";
							}
						}
						else if ("strDevNO".equals(childNode.getNodeName()))
						{
							try
							{
								node.strDevNO = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.strDevNO = "";
							}
						}
						else if ("strDevPwd".equals(childNode.getNodeName()))
						{
							try
							{

								node.strDevPwd = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.strDevPwd = "";
							}
						}
						else if ("strDevUser".equals(childNode.getNodeName()))
						{
							try
							{

								node.strDevUser = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.strDevUser = "";
							}
						}
						else if ("strDomain".equals(childNode.getNodeName()))
						{
							try
							{

								node.strDomain = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.strDomain = "";
							}
						}
						else if ("strStreamIP".equals(childNode.getNodeName()))
						{
							try
							{

								node.strStreamIP = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.strStreamIP = "";
							}
						}
						else if ("strSvrID".equals(childNode.getNodeName()))
						{
							try
							{

								node.strSvrID = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.strSvrID = "";
							}
						}
						else if ("udpIP".equals(childNode.getNodeName()))
						{
							try
							{

								node.udpIP = childNode.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{

								node.udpIP = "";
							}
						}

					}
				}

				// Each info element adds one object, even when none of its children matched, so
				// fields without a child element keep whatever the constructor set.
				list.add(node);
			}
		}
		catch (Exception e)
		{
			// Reached only on parse or setup failures; the error is printed and the list built so
			// far is returned.
			e.printStackTrace();
		}
		finally
		{
			// Closed whether or not the file parses.
			close(inStream);
		}
		return list;
	}

	
	/**
	 * 读取本地设备记录文件
	 */
	public static ArrayList<PlayNode> ReadoutXML(FileInputStream inStream)
	{
		ArrayList<PlayNode> list = new ArrayList<PlayNode>();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document dom = builder.parse(inStream);

			Element root = dom.getDocumentElement();

			// Same walk as ReadoutYDTXML, but over Record elements, filling PlayNode through its
			// setters.
			NodeList items = root.getElementsByTagName("Record");

			for (int i = 0; i < items.getLength(); i++)
			{
				PlayNode node = new PlayNode();
				Element userNode = (Element) items.item(i);
				NodeList childsNodes = userNode.getChildNodes();

				for (int j = 0; j < childsNodes.getLength(); j++)
				{
					Node node_tmp = childsNodes.item(j);

					if (node_tmp.getNodeType() == Node.ELEMENT_NODE)
					{
						Element childNode = (Element) node_tmp;

						if ("Address".equals(childNode.getNodeName()))
						{
							try
							{

								node.setAddress((childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								node.setAddress("");
							}
						}
						else if ("Port".equals(childNode.getNodeName()))
						{
							try
							{

								// Port falls back to 0 when the element is empty or not a number;
								// for example, <Port>80a</Port> gives 0.
								node.setPort(Integer.parseInt(childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								node.setPort(0);
							}
						}
						else if ("ShowName".equals(childNode.getNodeName()))
						{
							try
							{
								node.setNodeName(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.setNodeName("");
							}
						}
						else if ("UserName".equals(childNode.getNodeName()))
						{
							try
							{

								node.setUserName(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.setUserName("");
							}
						}
						else if ("Password".equals(childNode.getNodeName()))
						{
							try
							{

								node.setPasswrod(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.setPasswrod("");
							}
						}
						else if ("Affiliation".equals(childNode.getNodeName()))
						{
							try
							{

								node.setAffiliation(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{

								node.setAffiliation("");
							}
						}
						else if ("MaxChannel".equals(childNode.getNodeName()))
						{
							try
							{
							 // For an empty element this print itself throws on the null child, so
							 // the catch below sets 16 before parseInt runs.
							 System.out.println("childNode.getFirstChild().getNodeValue()"+childNode.getFirstChild().getNodeValue());
								node.setMaxChannel(Integer.parseInt(childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								// The fallback here is 16, unlike the 0 used for the other numeric
								// fields.
								node.setMaxChannel(16);
							}

						}
						else if ("Favorite".equals(childNode.getNodeName()))
						{
							try
							{

								// Boolean.parseBoolean does not throw on text: "true" in any
								// letter case gives true and anything else gives false, so only an
								// empty element reaches the catch.
								node.setFavorite(Boolean.parseBoolean(childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								node.setFavorite(false);
							}
						}
						else if ("Audio".equals(childNode.getNodeName()))
						{
							try
							{

								// Audio goes through setCurrentAudio and falls back to 0.
								node.setCurrentAudio(Integer.parseInt(childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								node.setCurrentAudio(0);
							}
						}
						else if ("vvName".equals(childNode.getNodeName()))
						{
							try
							{
								node.setVvDeviceName(childNode.getFirstChild().getNodeValue());
								
							}
							catch (Exception e)
							{

								node.setVvDeviceName("");
							}
							
						}
					}
				}

				// One PlayNode is added per Record element, in document order.
				list.add(node);
			}
		}
		catch (Exception e)
		{
			// As in the other readers, reached only when parsing fails, so the list comes back
			// empty.
			e.printStackTrace();
		}
		finally
		{
			close(inStream);
		}
		return list;
	}

	/**
	 * 读取本地事件记录文件
	 */
	public static ArrayList<MessageInfo> ReadoutEventXML(FileInputStream inStream)
	{
		ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document dom = builder.parse(inStream);

			Element root = dom.getDocumentElement();

			// Same walk again, over Event elements into MessageInfo objects.
			NodeList items = root.getElementsByTagName("Event");

			for (int i = 0; i < items.getLength(); i++)
			{
				MessageInfo node = new MessageInfo();
				Element userNode = (Element) items.item(i);
				NodeList childsNodes = userNode.getChildNodes();

				for (int j = 0; j < childsNodes.getLength(); j++)
				{
					Node node_tmp = childsNodes.item(j);

					if (node_tmp.getNodeType() == Node.ELEMENT_NODE)
					{
						Element childNode = (Element) node_tmp;

						if ("Name".equals(childNode.getNodeName()))
						{
							try
							{

								node.setName((childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								node.setName("");
							}
						}
						else if ("Type".equals(childNode.getNodeName()))
						{
							try
							{

								node.setType((Integer.parseInt(childNode.getFirstChild().getNodeValue())));
							}
							catch (Exception e)
							{

								// Type defaults to -1, not 0, when the value is missing or not an
								// integer.
								node.setType(-1);
							}
						}
						else if ("Message".equals(childNode.getNodeName()))
						{
							try
							{

								node.setMessage((childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								node.setMessage("");
							}
						}
						else if ("Time".equals(childNode.getNodeName()))
						{
							try
							{

								node.setTime((childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								node.setTime("");
							}
						}
						else if ("Channle".equals(childNode.getNodeName()))
						{
							try
							{

								// The channel is kept as text and never parsed as a number.
								node.setChannel((childNode.getFirstChild().getNodeValue()));
							}
							catch (Exception e)
							{

								node.setChannel("");
							}
						}
					}
				}

				list.add(node);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			close(inStream);
		}
		return list;
	}

	/**
	 * 读取ptz步长，出错时返回默认值5
	 */
	public static int ReadLocalConfig(FileInputStream inStream)
	{
		// 5 is the result when no ptzStep element is found or anything fails.
		int ptzStep = 5;

		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document dom = builder.parse(inStream);

			Element root = dom.getDocumentElement();

			// Every LocalConfig element is scanned, so with two ptzStep values, 3 then 7, the
			// later 7 wins.
			NodeList items = root.getElementsByTagName("LocalConfig");

			for (int i = 0; i < items.getLength(); i++)
			{
				Element userNode = (Element) items.item(i);
				NodeList childsNodes = userNode.getChildNodes();

				for (int j = 0; j < childsNodes.getLength(); j++)
				{
					Node node_tmp = childsNodes.item(j);

					if (node_tmp.getNodeType() == Node.ELEMENT_NODE)
					{
						Element childNode = (Element) node_tmp;

						// Only direct children of LocalConfig named ptzStep are read; other names
						// are skipped.
						if ("ptzStep".equals(childNode.getNodeName()))
						{
							try
							{
								// parseInt accepts a sign, so <ptzStep>-2</ptzStep> is returned as
								// -2; there is no range check here.
								ptzStep = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							}
							catch (Exception e)
							{
								// A bad ptzStep value returns 5 right away, even if an earlier
								// element gave a valid value.
								return 5;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// The finally block still closes the stream before this 5 is returned.
			return 5;
		}
		finally
		{
			close(inStream);
		}
		// Reached after a clean parse; holds the last valid ptzStep, or 5.
		return ptzStep;
	}

	/**
	 * Shared by all four readers; a close failure is printed and never reaches the caller or
	 * changes the parsed result.
	 */
	private static void close(FileInputStream inStream)
	{
		try
		{
			inStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
