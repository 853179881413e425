/*
 * Serializes lists of device, play node and event records, plus a single ptzStep setting, as XML
 * onto a writer the caller supplies, using Android's XmlSerializer. Each list writer opens a UTF-8
 * standalone document and writes one root element, one child element per record, and one text
 * element per field in a fixed order. An empty list produces an empty root. The three list writers
 * turn any exception into a false result, while WriteLocalConfig lets exceptions reach the caller.
 * No method closes the writer, so the caller keeps ownership of it.
 */
package com.PrireTec.utils;

import android.util.Xml;

import com.PrireTec.entity.MessageInfo;
import com.PrireTec.entity.PlayNode;
import com.Player.Source.TDeviceInfor_HBGK;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class WriteXML {
	/**
	 * Writes an Infos document with one info element per record. Numeric fields go through
	 * String.valueOf, and string fields are passed as they are. A failure partway through returns
	 * false, even though part of the document may already be on the writer.
	 */
	public static boolean WriteYDTback(List<TDeviceInfor_HBGK> records, OutputStreamWriter outStream) throws IllegalArgumentException, IllegalStateException, IOException {
		try {
			XmlSerializer serialzer = Xml.newSerializer();
			serialzer.setOutput(outStream);
			// true marks the declaration standalone; the declared encoding is only a label, and
			// the bytes follow the charset of the caller's OutputStreamWriter.
			serialzer.startDocument("UTF-8", true);
			serialzer.startTag(null, "Infos");

			for (TDeviceInfor_HBGK record : records) {
				serialzer.startTag(null, "info");

				serialzer.startTag("", "nDevChn");
				serialzer.text(String.valueOf(record.nDevChn));
				serialzer.endTag("", "nDevChn");

				serialzer.startTag("", "nDevPort");
				serialzer.text(String.valueOf(record.nDevPort));
				serialzer.endTag("", "nDevPort");

				serialzer.startTag("", "nDevType");
				serialzer.text(String.valueOf(record.nDevType));
				serialzer.endTag("", "nDevType");

				serialzer.startTag("", "nFvPort");
				serialzer.text(String.valueOf(record.nFvPort));
				serialzer.endTag("", "nFvPort");

				serialzer.startTag("", "nMediaPort");
				serialzer.text(String.valueOf(record.nMediaPort));
				serialzer.endTag("", "nMediaPort");

				serialzer.startTag("", "strDepart");
				serialzer.text(record.strDepart);
				serialzer.endTag("", "strDepart");

				serialzer.startTag("", "strDevIP");
				serialzer.text(record.strDevIP);
				serialzer.endTag("", "strDevIP");

				serialzer.startTag("", "strDevName");
				serialzer.text(record.strDevName);
				serialzer.endTag("", "strDevName");

				serialzer.startTag("", "strDevNO");
				serialzer.text(record.strDevNO);
				serialzer.endTag("", "strDevNO");

				serialzer.startTag("", "strDevPwd");
				serialzer.text(record.strDevPwd);
				serialzer.endTag("", "strDevPwd");

				serialzer.startTag("", "strDevUser");
				serialzer.text(record.strDevUser);
				serialzer.endTag("", "strDevUser");

				serialzer.startTag("", "strDomain");
				serialzer.text(record.strDomain);
				serialzer.endTag("", "strDomain");

				serialzer.startTag("", "strStreamIP");
				serialzer.text(record.strStreamIP);
				serialzer.endTag("", "strStreamIP");

				serialzer.startTag("", "strSvrID");
				serialzer.text(record.strSvrID);
				serialzer.endTag("", "strSvrID");

				serialzer.startTag("", "udpIP");
				serialzer.text(record.udpIP);
				serialzer.endTag("", "udpIP");

				serialzer.startTag("", "nStreamPort");
				serialzer.text(String.valueOf(record.nStreamPort));
				serialzer.endTag("", "nStreamPort");

				serialzer.startTag("", "status");
				serialzer.text(String.valueOf(record.status));
				serialzer.endTag("", "status");

				serialzer.endTag(null, "info");
			}

			serialzer.endTag(null, "Infos");
			// endDocument closes any open tags and flushes the serializer, so the text reaches the
			// writer before true is returned.
			serialzer.endDocument();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	
	/**
	 * Writes a Records document with one Record per PlayNode. Tag names such as ShowName, Audio
	 * and vvName differ from the getters they come from, so a reader must match these exact names.
	 * Affiliation is passed straight to text without String.valueOf.
	 */
	public static boolean Writeback(List<PlayNode> records, OutputStreamWriter outStream) throws IllegalArgumentException, IllegalStateException, IOException {
		try {
			XmlSerializer serialzer = Xml.newSerializer();
			serialzer.setOutput(outStream);
			serialzer.startDocument("UTF-8", true);
			serialzer.startTag(null, "Records");

			for (PlayNode record : records) {
				serialzer.startTag(null, "Record");

				serialzer.startTag("", "Address");
				serialzer.text(String.valueOf(record.getAddress()));
				serialzer.endTag("", "Address");

				serialzer.startTag("", "Port");
				serialzer.text(String.valueOf(record.getPort()));
				serialzer.endTag("", "Port");

				serialzer.startTag("", "ShowName");
				serialzer.text(String.valueOf(record.getNodeName()));
				serialzer.endTag("", "ShowName");
				
				serialzer.startTag("", "UserName");
				serialzer.text(String.valueOf(record.getUserName()));
				serialzer.endTag("", "UserName");
				
				serialzer.startTag("", "Password");
				serialzer.text(String.valueOf(record.getPasswrod()));
				serialzer.endTag("", "Password");

				serialzer.startTag("", "Affiliation");
				serialzer.text(record.getAffiliation());
				serialzer.endTag("", "Affiliation");

				serialzer.startTag("", "MaxChannel");
				serialzer.text(String.valueOf(record.getMaxChannel()));
				serialzer.endTag("", "MaxChannel");
				

				serialzer.startTag("", "Favorite");
				serialzer.text(String.valueOf(record.isFavorite()));
				serialzer.endTag("", "Favorite");

				serialzer.startTag("", "Audio");
				serialzer.text(String.valueOf(record.getCurrentAudio()));
				serialzer.endTag("", "Audio");

				serialzer.startTag("", "vvName");
				serialzer.text(String.valueOf(record.getVvDeviceName()));
				serialzer.endTag("", "vvName");

				serialzer.endTag(null, "Record");
			}

			serialzer.endTag(null, "Records");
			serialzer.endDocument();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Writes an Events document with five elements per record, in the order Name, Type, Message,
	 * Time, Channle; a parser must expect exactly these tag names.
	 */
	public static boolean WriteEvent(List<MessageInfo> records, OutputStreamWriter outStream) throws IllegalArgumentException, IllegalStateException, IOException {
		try {
			XmlSerializer serialzer = Xml.newSerializer();
			serialzer.setOutput(outStream);
			serialzer.startDocument("UTF-8", true);
			serialzer.startTag(null, "Events");

			for (MessageInfo record : records) {
				serialzer.startTag(null, "Event");

				serialzer.startTag("", "Name");
				serialzer.text(String.valueOf(record.getName()));
				serialzer.endTag("", "Name");
				serialzer.startTag("", "Type");
				serialzer.text(String.valueOf(record.getType()));
				serialzer.endTag("", "Type");
				serialzer.startTag("", "Message");
				serialzer.text(String.valueOf(record.getMessage()));
				serialzer.endTag("", "Message");
				serialzer.startTag("", "Time");
				serialzer.text(String.valueOf(record.getTime()));
				serialzer.endTag("", "Time");
				serialzer.startTag("", "Channle");
				serialzer.text(String.valueOf(record.getChannel()));
				serialzer.endTag("", "Channle");

				serialzer.endTag(null, "Event");
			}

			serialzer.endTag(null, "Events");
			serialzer.endDocument();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Writes a LocalConfig document holding only ptzStep. It has no catch, so a serializer or IO
	 * error is thrown to the caller instead of being reported as false.
	 */
	public static void WriteLocalConfig(int ptzStep,OutputStreamWriter outStream) throws IllegalArgumentException, IllegalStateException, IOException {

			XmlSerializer serialzer = Xml.newSerializer();
			serialzer.setOutput(outStream);
			serialzer.startDocument("UTF-8", true);
			serialzer.startTag(null, "LocalConfig");
			
			serialzer.startTag("", "ptzStep");
			serialzer.text(String.valueOf(ptzStep));
			serialzer.endTag("", "ptzStep");
			
			serialzer.endTag(null, "LocalConfig");
			serialzer.endDocument();
	}
}
