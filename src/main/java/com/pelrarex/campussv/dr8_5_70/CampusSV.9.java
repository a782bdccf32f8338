package com.pelrarex.campussv.dr8_5_70;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.devicesdk.Utility;
import com.amx.duet.tools.xml.dr8_5_70.Tag;
import com.amx.duet.tools.xml.dr8_5_70.XMLNode;
import com.amx.duet.tools.xml.dr8_5_70.XMLParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles button, data, level, channel, room status, control and module comm events.
 * createCustomFile builds CUSTOM.XML from the audio level, room and room type files.
 */
public class CampusSV extends Utility implements IButtonListener, 
                                                 IDataListener, 
                                                 ILevelListener,
                                                 IRoomStatusListener,
                                                 IControlListener,
                                                 IChannelListener,
                                                 IModuleCommListener {

//*****************************************************************************
// This function reads the audiolevels, rooms and room types files
// and creates the CUSTOM.XML file if it does not exist
//*****************************************************************************
    public void createCustomFile() {
      XMLParser             theParser = null;
      FileReader            inFileRdr = null;
      BufferedReader        bufRdr = null;
      String                theLine = "";
      String                decodeData = "";
      String                data = "";
      int                   pos = 0;
      int                   pos1 = 0;
      int                   pos2 = 0;
      int                   pos3 = 0;
      String                crTag = ">\r";
      String                lfTag = ">\n";
      String                crLfTag = ">\r\n";
      boolean               encoded = false;
      int                   buttonNum = 0;
      int                   roomType = 0;
      int                   specialFlag = 0;
      int                   exstFlag = 0;
      int                   bypassFlag = 0;
      // These arrays are indexed directly by button number, 0 to 400.
      int[]                 roomTypeArr = new int[401];
      int[]                 specialsArr = new int[401];
      int[]                 exstArr = new int[401];
      int[]                 bypassArr = new int[401];
      String[]              domeIPs = new String[401];
      int[]                 customArr = new int[401];
      // These arrays are indexed directly by room type number, 0 to 100.
      int[]                 exstFlgArr = new int[101];
      int[]                 specialFlgArr = new int[101];
      char[]                chars = new char[512];
      byte[]                bytes = new byte[512];
      String                outLine = "";
      
    //*************************************************************************
    // Load the arrays
    //*************************************************************************
      for (int i = 0; i <= 400; i++) {
        roomTypeArr[i] = 0;
        exstArr[i] = 0;
        specialsArr[i] = 0;
        bypassArr[i] = 0;
        // These are empty strings rather than null, so a button with no dome tag writes an empty
        // dome element instead of the text "null".
        domeIPs[i] = "";
        customArr[i] = 0;
      }
      for (int i =0; i <= 100; i++) {
        exstFlgArr[i] = 0;
        specialFlgArr[i] = 0;
      }
      
      try {
        // The method only creates CUSTOM.XML and returns at once if it exists, even if the source
        // files have changed. The file is created only after all three sources are read, so an
        // exception before then leaves it absent and the next call rebuilds from the start.
        File myFile = new File("CUSTOM.XML");
        
      //***********************************
      // If CUSTOM.XML exists we are done
      //***********************************
        if (myFile.exists()) return;
        
      //******************************************
      // determine if the XML file is encoded or not
      //******************************************
        inFileRdr = new FileReader("SYSPARAMS.XML");
        bufRdr = new BufferedReader(inFileRdr);
        theLine = bufRdr.readLine();
        // Inverting a plain ASCII byte sets its top bit, so a first character of 127 or more marks
        // the files as encoded. Example: '<' is 0x3C and is stored as 0xC3. This line must hold at
        // least one character; a missing or empty SYSPARAMS.XML ends the method through the catch
        // blocks without writing CUSTOM.XML.
        if (theLine.charAt(0) < 127) {
          encoded = false;
        } else {
          encoded = true;
        }
      //******************************************
      // If the CUSTOM.XML file does not exist we must create it
      //******************************************
        myFile = new File("AUDIOLEVELS.XML");
      //******************************************
      // Create the temp audio file
      //******************************************
        BufferedOutputStream outbs = new BufferedOutputStream(new FileOutputStream("AUDIOLEVELS_TEMP.XML"));
      //******************************************
      // See if Audiolevels file exists
      //******************************************
        if (myFile.exists()) {
      //------------------------------------------
      // Open AUDIOLEVELS.XML file for reading
      //------------------------------------------
          inFileRdr = new FileReader("AUDIOLEVELS.XML");
          bufRdr = new BufferedReader(inFileRdr);
          theLine = bufRdr.readLine();
      //------------------------------------------
      // Loop through each line in the AUDIOLEVELS.XML file to
      // effect decoding or encoding
      //------------------------------------------
          while (theLine != null)
          {
      //------------------------------------------
      // The AUDIOLEVELS.XML file is not encoded - simply 
      // copy the data as is
      //------------------------------------------
            if (!encoded) {
              chars = theLine.toCharArray();
              // The cast keeps only the low 8 bits of each character. bytes holds 512 entries, so
              // every line or piece copied this way must be at most 512 characters. A longer one
              // throws and ends the method in the general catch.
              for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                byte b = (byte) c;
                bytes[i] = b;
              }
              outbs.write(bytes, 0, chars.length);
            } else {
      //------------------------------------------
      // The AUDIOLEVELS.XML file is encoded so we must decode it and
      // put return/line feed data after each xml line
      //------------------------------------------
              
      //------------------------------------------
      // decode the data and return it as the decodeData string
      //------------------------------------------
              decodeData = decodeXML(theLine, encoded);
      //------------------------------------------
      // replace the blanks after each tag with a linefeed for the xml parser
      //------------------------------------------
              while (decodeData.indexOf("> ") >= 0 || decodeData.indexOf(">  ") >= 0) {
                // Each "> " run and everything after it up to the next '<' is replaced by one line
                // feed. Example: "<a>  <b>" becomes "<a>\n<b>". Element text that starts with a
                // blank is dropped by this step, and every "> " must have a '<' somewhere after
                // it.
                if (decodeData.indexOf(">  ") >= 0) {
                  pos1 = decodeData.indexOf(">  ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                } else {
                  pos1 = decodeData.indexOf("> ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                }
              }
              pos = 0;
      //------------------------------------------
      // find any or all of the "CR" or "LF" or "CR-LF" combinations
      //------------------------------------------                    
              pos1 = decodeData.indexOf(crTag,pos);
              pos2 = decodeData.indexOf(lfTag,pos);
              pos3 = decodeData.indexOf(crLfTag,pos);
      //------------------------------------------
      // Loop through and find the next occurance of one of the CR or LF tags
      //------------------------------------------                    
              while (pos1 > 0 || pos2 > 0 || pos3 > 0) {
                // Each piece runs from pos through the '>' of the nearest break, and pos then
                // skips the break: 2 characters for ">\r" or ">\n", and 3 for ">\r\n". The pieces
                // are written back to back without the breaks. A match at index 0 is not counted.
                data = "";
                // Where ">\r\n" occurs, ">\r" matches at the same index, so this branch wins the
                // tie and the '\n' stays at the start of the next piece.
                if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos1 <= pos2 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos2 <= pos1 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos3 <= pos1 && pos3 <= pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0 && pos2 > 0 && pos1 <= pos2) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos2 < pos1) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos3 < pos1) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos2 > 0 && pos3 > 0 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos2 > 0 && pos3 > 0 && pos3 < pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos2 > 0) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos3 > 0) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else {
                  data = decodeData.substring(pos);
                  pos = decodeData.length();
                }
                
                if (data.length() > 0) {
                  chars = data.toCharArray();
                  for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    byte b = (byte) c;
                    bytes[i] = b;
                  }
                  outbs.write(bytes, 0, chars.length);
                }
      //------------------------------------------
      // find the next occurance of any or all of the "CR" or "LF" or "CR-LF" combo's
      //------------------------------------------                    
                pos1 = decodeData.indexOf(crTag,pos);
                pos2 = decodeData.indexOf(lfTag,pos);                
                pos3 = decodeData.indexOf(crLfTag,pos);
              }
              // Text after the last break, or the whole string when there is no break, is written
              // as is.
              if (pos < decodeData.length()) {
                data = decodeData.substring(pos);
                chars = data.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                  char c = chars[i];
                  byte b = (byte) c;
                  bytes[i] = b;
                }
                outbs.write(bytes, 0, chars.length);
              }
            }
            theLine = bufRdr.readLine();
          }
      //------------------------------------------
      // Force the audio file close
      //------------------------------------------
          try {
          	 // Close failures are only printed, and parsing of the temp file continues regardless.
          	 if (bufRdr != null) bufRdr.close();
          	 if (inFileRdr != null) inFileRdr.close();
             outbs.close();
          } catch (Exception e) {
        	  e.printStackTrace();
          }
      //------------------------------------------
      // Open the updated temp audio file
      //------------------------------------------
          theParser = new XMLParser("AUDIOLEVELS_TEMP.XML");
          if (theParser != null) {
      //------------------------------------------
      // Retrieve the root node
      //------------------------------------------
            XMLNode XmlBaseNode = theParser.getNextNode();
      //------------------------------------------
      // Loop through the nodes until we have processed them all
      //------------------------------------------
            for(int i=0;i<XmlBaseNode.size();i++){
              // Only three levels are visited: the root, its child elements, and their tags.
              // Deeper nesting is not read.
              XMLNode node=XmlBaseNode.getNode(i);
              for(int j=0;j<node.size();j++){
                XMLNode subNode=node.getNode(j);
                Tag tag=subNode.getData();
                // Within each rm element, zneBtn must come before bypass, since the bypass value
                // is stored under the last button number read. That number carries over to the
                // next rm if one lacks zneBtn. Button numbers must be 0 to 400.
                if (!tag.getName().equals("rm")) {
                if (tag.getName().equals("zneBtn")) {
                  buttonNum = Integer.parseInt(tag.getText());
                } else if (tag.getName().equals("bypass")) {
                  // ON is tested before OFF, and any other text must be a decimal number. A
                  // non-numeric value throws and stops the method before CUSTOM.XML is written.
                  if (tag.getText().indexOf("ON") >= 0) {
                    bypassFlag = 1;
                  } else if (tag.getText().indexOf("OFF") >= 0) {
                    bypassFlag = 0;
                  } else {
                    bypassFlag = Integer.parseInt(tag.getText());
                  }
                  bypassArr[buttonNum] = bypassFlag;
                }
                }
              }
            }
          }
          // The temp copy is removed once its values are in the arrays. If parsing throws, the
          // copy is left behind.
          myFile = new File("AUDIOLEVELS_TEMP.XML");
          myFile.delete();
        }
//******************************************
// Repeat the process for the ROOMS.XML File
//******************************************
        myFile = new File("ROOMS.XML");
        // This runs whether or not AUDIOLEVELS.XML was found; a missing source file leaves its
        // arrays at zero.
        outbs = new BufferedOutputStream(new FileOutputStream("ROOMS_TEMP.XML"));

        if (myFile.exists()) {
          inFileRdr = new FileReader("ROOMS.XML");
          bufRdr = new BufferedReader(inFileRdr);
          theLine = bufRdr.readLine();
      //------------------------------------------
      // Loop through each line in the ROOMS.XML file to
      // effect decoding or encoding
      //------------------------------------------
          while (theLine != null) {
            if (!encoded) {
              chars = theLine.toCharArray();
              for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                byte b = (byte) c;
                bytes[i] = b;
              }
              outbs.write(bytes, 0, chars.length);
            } else {
      //------------------------------------------
      // The ROOMS.XML file is encoded so we must decode it and
      // put return/line feed data after each xml line
      //------------------------------------------
              decodeData = decodeXML(theLine, encoded);
      //------------------------------------------
      // Replace the blanks after each tag with a linefeed for the xml parser
      //------------------------------------------
              while (decodeData.indexOf("> ") >= 0 || decodeData.indexOf(">  ") >= 0) {
                if (decodeData.indexOf(">  ") >= 0) {
                  pos1 = decodeData.indexOf(">  ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                } else {
                  pos1 = decodeData.indexOf("> ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                }
              }
              pos = 0;
      //------------------------------------------
      // find any or all of the "CR" or "LF" or "CR-LF" combinations
      //------------------------------------------
              pos1 = decodeData.indexOf(crTag,pos);
              pos2 = decodeData.indexOf(lfTag,pos);
              pos3 = decodeData.indexOf(crLfTag,pos);
      //------------------------------------------
      // Loop through and find the next occurance of one of the CR or LF tags
      //------------------------------------------
              while (pos1 > 0 || pos2 > 0 || pos3 > 0) {
                data = "";
                if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos1 <= pos2 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos2 <= pos1 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos3 <= pos1 && pos3 <= pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0 && pos2 > 0 && pos1 <= pos2) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos2 < pos1) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos3 < pos1) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos2 > 0 && pos3 > 0 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos2 > 0 && pos3 > 0 && pos3 < pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos2 > 0) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos3 > 0) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else {
                  data = decodeData.substring(pos);
                  pos = decodeData.length();
                }

                if (data.length() > 0) {
                  chars = data.toCharArray();
                  for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    byte b = (byte) c;
                    bytes[i] = b;
                  }
                  outbs.write(bytes, 0, chars.length);
                }
      //------------------------------------------
      // find the next occurance of any or all of the "CR" or "LF" or "CR-LF" combo's
      //------------------------------------------
                pos1 = decodeData.indexOf(crTag,pos);
                pos2 = decodeData.indexOf(lfTag,pos);
                pos3 = decodeData.indexOf(crLfTag,pos);
              }
              if (pos < decodeData.length()) {
                data = decodeData.substring(pos);
                chars = data.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                  char c = chars[i];
                  byte b = (byte) c;
                  bytes[i] = b;
                }
                outbs.write(bytes, 0, chars.length);
              }
            }
            theLine = bufRdr.readLine();
          }
      //------------------------------------------
      // Force the room file close
      //------------------------------------------
          try {
        	 if (bufRdr != null) bufRdr.close();
          	 if (inFileRdr != null) inFileRdr.close();
             outbs.close();
          } catch (Exception e) {
        	  e.printStackTrace();
          }
      //------------------------------------------
      // open the updated room file
      //------------------------------------------
          theParser = new XMLParser("ROOMS_TEMP.XML");
          if (theParser != null) {
      //------------------------------------------
      // Retrieve the root node
      //------------------------------------------
            XMLNode XmlBaseNode = theParser.getNextNode();
      //------------------------------------------
      // Loop through the nodes until we have processed them all
      //------------------------------------------
            for(int i=0;i<XmlBaseNode.size();i++){
              XMLNode node=XmlBaseNode.getNode(i);
              for(int j=0;j<node.size();j++){
                XMLNode subNode=node.getNode(j);
                Tag tag=subNode.getData();
                // As with AUDIOLEVELS, zneBtn must precede rmType and dome within each rm element.
                if (!tag.getName().equals("rm")) {
                if (tag.getName().equals("zneBtn")) {
                  buttonNum = Integer.parseInt(tag.getText());
                } else if (tag.getName().equals("rmType")) {
                  roomType = Integer.parseInt(tag.getText());
                  roomTypeArr[buttonNum] = roomType;
                } else if (tag.getName().equals("dome")) {
                  domeIPs[buttonNum] = tag.getText();
                }
                }
              }
            }
          }
          myFile = new File("ROOMS_TEMP.XML");
          myFile.delete();
        }
//******************************************
// Repeat the process for the ROOMTYPES.XML File
//******************************************
        myFile = new File("ROOMTYPES.XML");
        outbs = new BufferedOutputStream(new FileOutputStream("ROOMTYPES_TEMP.XML"));

        if (myFile.exists()) {
          inFileRdr = new FileReader("ROOMTYPES.XML");
          bufRdr = new BufferedReader(inFileRdr);
          theLine = bufRdr.readLine();
      //------------------------------------------
      // Loop through each line in the ROOMTYPES.XML file to
      // effect decoding or encoding
      //------------------------------------------
          while (theLine != null) {
            if (!encoded) {
              chars = theLine.toCharArray();
              for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                byte b = (byte) c;
                bytes[i] = b;
              }
              outbs.write(bytes, 0, chars.length);
            } else {
      //------------------------------------------
      // The ROOMTYPES.XML file is encoded so we must decode it and
      // put return/line feed data after each xml line
      //------------------------------------------
              decodeData = decodeXML(theLine, encoded);
      //------------------------------------------
      // Replace the blanks after each tag with a linefeed for the xml parser
      //------------------------------------------
              while (decodeData.indexOf("> ") >= 0 || decodeData.indexOf(">  ") >= 0) {
                if (decodeData.indexOf(">  ") >= 0) {
                  pos1 = decodeData.indexOf(">  ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                } else {
                  pos1 = decodeData.indexOf("> ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                }
              }
              pos = 0;
      //------------------------------------------
      // find any or all of the "CR" or "LF" or "CR-LF" combinations
      //------------------------------------------
              pos1 = decodeData.indexOf(crTag,pos);
              pos2 = decodeData.indexOf(lfTag,pos);
              pos3 = decodeData.indexOf(crLfTag,pos);
      //------------------------------------------
      // Loop through and find the next occurance of one of the CR or LF tags
      //------------------------------------------
              while (pos1 > 0 || pos2 > 0 || pos3 > 0) {
                data = "";
                if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos1 <= pos2 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos2 <= pos1 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos3 <= pos1 && pos3 <= pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0 && pos2 > 0 && pos1 <= pos2) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos2 < pos1) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos3 < pos1) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos2 > 0 && pos3 > 0 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos2 > 0 && pos3 > 0 && pos3 < pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos2 > 0) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos3 > 0) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else {
                  data = decodeData.substring(pos);
                  pos = decodeData.length();
                }

                if (data.length() > 0) {
                  chars = data.toCharArray();
                  for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    byte b = (byte) c;
                    bytes[i] = b;
                  }
                  outbs.write(bytes, 0, chars.length);
                }
      //------------------------------------------
      // find the next occurance of any or all of the "CR" or "LF" or "CR-LF" combo's
      //------------------------------------------
                pos1 = decodeData.indexOf(crTag,pos);
                pos2 = decodeData.indexOf(lfTag,pos);
                pos3 = decodeData.indexOf(crLfTag,pos);
              }
              if (pos < decodeData.length()) {
                data = decodeData.substring(pos);
                chars = data.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                  char c = chars[i];
                  byte b = (byte) c;
                  bytes[i] = b;
                }
                outbs.write(bytes, 0, chars.length);
              }
            }
            theLine = bufRdr.readLine();
          }
      //------------------------------------------
      // Force the room types file close
      //------------------------------------------
          try {
        	 if (bufRdr != null) bufRdr.close();
          	 if (inFileRdr != null) inFileRdr.close();
             outbs.close();
          } catch (Exception e) {
        	  e.printStackTrace();
          }
      //------------------------------------------
      // open the updated room types file
      //------------------------------------------
          theParser = new XMLParser("ROOMTYPES_TEMP.XML");
          if (theParser != null) {
      //------------------------------------------
      // Retrieve the root node
      //------------------------------------------
            XMLNode XmlBaseNode = theParser.getNextNode();
      //------------------------------------------
      // Loop through the nodes until we have processed them all
      //------------------------------------------
            for(int i=0;i<XmlBaseNode.size();i++){
              XMLNode node=XmlBaseNode.getNode(i);
              for(int j=0;j<node.size();j++){
                XMLNode subNode=node.getNode(j);
                Tag tag=subNode.getData();
                if (!tag.getName().equals("rm")) {
                // Within each rm element, num must precede special and exstreamer, and it must be
                // 0 to 100, the size of the room type flag tables.
                if (tag.getName().equals("num")) {
                  roomType = Integer.parseInt(tag.getText());
                } else if (tag.getName().equals("special")) {
                  specialFlag = Integer.parseInt(tag.getText());
                  specialFlgArr[roomType] = specialFlag;
                } else if (tag.getName().equals("exstreamer")) {
                  exstFlag = Integer.parseInt(tag.getText());
                  exstFlgArr[roomType] = exstFlag;
                }
                }
              }
            }
          }
          myFile = new File("ROOMTYPES_TEMP.XML");
          myFile.delete();
        }
//******************************************
// Create the CUSTOM.XML file
//******************************************
        outbs = new BufferedOutputStream(new FileOutputStream("CUSTOM.XML"));
        
      //---------------------------
      // Root is first
      //---------------------------
        outLine = "<root>";
        outLine = outLine + "\r\n";
        chars = outLine.toCharArray();
        for (int i = 0; i < chars.length; i++) {
          char c = chars[i];
          byte b = 0;
          if (encoded) {
            // The output is inverted the same way as the source files, so CUSTOM.XML matches the
            // form detected from SYSPARAMS.XML. Example: '<' (0x3C) is written as 0xC3.
            b = (byte) ~c;
          } else {
            b = (byte) c;
          }
          bytes[i] = b;
        }
        outbs.write(bytes, 0, chars.length);
        
        // All three source tables must be loaded before this loop, since each button's row
        // combines its bypass value with the flags of its room type. Only buttons 1 to 400 are
        // written; button 0 never is. With no ROOMS.XML, CUSTOM.XML holds only the root element.
        for (int i = 1; i <= 400; i++) {
          if (roomTypeArr[i] != 0) {                      // only buttons with a room type
            // Room type indexes the 101-entry flag tables, so it must lie between 0 and 100. Room
            // type 0 means the button was never given a type in ROOMS.XML, and that button gets no
            // rm line.
            specialsArr[i] = specialFlgArr[roomTypeArr[i]];
            exstArr[i] = exstFlgArr[roomTypeArr[i]];
          // build the custom flag bits from the bypass, special and exstreamer flags
            if ((bypassArr[i] & 2) == 2) {
              // Custom value bits: bypass bits 2 and 4 give 1 and 2, special bits 1 and 2 give 4
              // and 8, exstreamer bit 2 gives 16, and special bits 0x10 to 0x100 give 64 to 1024.
              // The value 32 is never set. Example: bypass 2 with special 0x11 gives 1 + 4 + 64 =
              // 69. A bypass written as ON maps to 1 and so adds nothing. customArr starts at
              // zero, so assigning 1 here equals adding it.
              customArr[i] = 1;
            }
            if ((bypassArr[i] & 4) == 4) {
              customArr[i] += 2;
            }
            if ((specialsArr[i] & 1) == 1) {
              customArr[i] += 4;
            }
            if ((specialsArr[i] & 2) == 2) {
              customArr[i] += 8;
            }
            if ((exstArr[i] & 2) == 2) {
              customArr[i] += 16;
            }
            if ((specialsArr[i] & 0x10) == 16) {
              customArr[i] += 64;
            }
            if ((specialsArr[i] & 0x20) == 32) {
              customArr[i] += 128;
            }
            if ((specialsArr[i] & 0x40) == 64) {
              customArr[i] += 256;
            }
            if ((specialsArr[i] & 0x80) == 128) {
              customArr[i] += 512;
            }
            if ((specialsArr[i] & 256) == 256) {
              customArr[i] += 1024;
            }
            outLine = "<rm>";
            outLine=outLine + "<zneBtn>" + i + "</zneBtn>";
            outLine=outLine + "<custom>" + customArr[i] + "</custom>";
            // The dome address is written only when the custom value has bit 1 set, which comes
            // from bypass bit 2. Otherwise domeIPs may still hold the empty string.
            if ((customArr[i] & 1) == 1)
              outLine=outLine + "<dome>" + domeIPs[i] + "</dome>";
            outLine=outLine + "</rm>";
            outLine = outLine + "\r\n";
            chars = outLine.toCharArray();
            
            for (int j = 0; j < chars.length; j++) {
              char c = chars[j];
              byte b = 0;
              if (encoded) {
                b = (byte) ~c;
              } else {
                b = (byte) c;
              }
              bytes[j] = b;
            }
            outbs.write(bytes, 0, chars.length);
          }
        }
        
      //---------------------------
      // Root is last
      //---------------------------
        outLine = "</root>";
        outLine = outLine + "\r\n";
        chars = outLine.toCharArray();
        for (int i = 0; i < chars.length; i++) {
          char c = chars[i];
          byte b = 0;
          if (encoded) {
            b = (byte) ~c;
          } else {
            b = (byte) c;
          }
          bytes[i] = b;
        }
        outbs.write(bytes, 0, chars.length);        
        
        outbs.close();
      } catch(FileNotFoundException fe) {
        System.out.println("createCustomFile FileNotFound.");
        fe.printStackTrace();
      } catch(XmlPullParserException xe) {
        System.out.println("createCustomFile XML Parser Exception.");
        xe.printStackTrace();
      } catch(IOException ioe){
        System.out.println("createCustomFile IOException.");
        ioe.printStackTrace();
      } catch(Exception e){
        System.out.println("createCustomFile General Exception.");
        e.printStackTrace();
      }
    }
  
//*****************************************************************************
// This function decodes the data string and returns the decoded string.
//  
//     data - this is the string of data to be decoded
//     bEncode - if set, every byte of the data is inverted; otherwise the
//               data is returned unchanged
//*****************************************************************************
  private String decodeXML(String data, boolean bEncode) {
    StringBuffer temp = new StringBuffer("");
    byte[] bytes = new byte[512];
    char c;
    byte enc = (byte)0xFF;
    String rtnData = data;


    if (bEncode == true) {
      // Decoding only restores the original text when the platform default charset turns each
      // character FileReader produced back into the same single byte.
      bytes = data.getBytes();
      for (int i = 0; i < bytes.length; i++) {
        // The byte is sign-extended into the char and inverted, and only the low 8 bits are kept.
        // Example: byte 0xC3 becomes char 0xFFC3, its inverse is 0x003C, and the result is '<'.
        c = (char)bytes[i];
        enc = (byte)(~c);
        temp.append((char)enc);
      }
      rtnData = temp.toString();
      temp=null;
      bytes = null;
    }
    return rtnData;
  }
}
