/*
 * Loads a game-package config on its own thread and hands the result to a ConfigListener. run()
 * picks one of two parsers by path: paths containing "supportgame/" are read from the app's assets
 * with an XmlPullParser, and any other path is read as a file by the DOM parser in
 * parseConfigFile. Both fill a CalvaNexConfig whose GameItems each carry copies of the two
 * document-wide version strings. setCallback must be called before start(), since run() reads the
 * callback only once, at its end.
 */
package com.jalromex.android.tv.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ConfigLoader extends Thread {
    
    private Context context;
    
    /**
     * Either an asset-relative name or a file-system path; run() chooses the parser by whether it
     * contains "supportgame/".
     */
    private String path;
    
    private ConfigListener callback;
    
    public ConfigLoader(Context context, String path) {
        this.context = context;
        this.path = path;
    }
    
    /**
     * Reads the calvanex_version attribute of the first CalvaNex element, the text of the first
     * version element, then builds one GameItem per PackageInformation element from six named
     * attributes. Returns null on DOM, parser, SAX or I/O errors. A missing element or attribute
     * makes item or getNamedItem return null, and the resulting NullPointerException is not caught
     * here but escapes to run().
     */
    private static CalvaNexConfig parseConfigFile(String path) {
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	CalvaNexConfig config = new CalvaNexConfig();
    	ArrayList<GameItem> packages = new ArrayList<GameItem>();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
	    	File file = new File(path);
			Document doc = db.parse(file);
	        String calvaNexVersion = doc.getElementsByTagName("CalvaNex").item(0).getAttributes().getNamedItem("calvanex_version").getTextContent();
	        String version = doc.getElementsByTagName("version").item(0).getFirstChild().getNodeValue();
	        config.calvaNexVersion = calvaNexVersion;
	        config.version = version;
	        // this will get how many <PackageInformation> in the xml 
	        NodeList nodeList = doc.getElementsByTagName("PackageInformation");
	        for (int i = 0; i < nodeList.getLength(); i++) {
	        	GameItem gameItem = new GameItem();
	            // Looked up again by index on each pass; it yields the same node as
	            // nodeList.item(i).
	            Node n = doc.getElementsByTagName("PackageInformation").item(i);
	            String cnName = n.getAttributes().getNamedItem("cn_name").getTextContent();
	            String enName = n.getAttributes().getNamedItem("en_name").getTextContent();
	            String packageVersion = n.getAttributes().getNamedItem("package_version").getTextContent();
	            String packageName = n.getAttributes().getNamedItem("package_name").getTextContent();
	            String controlType = n.getAttributes().getNamedItem("control_type").getTextContent();
	            String dataPackage = n.getAttributes().getNamedItem("data_package").getTextContent();
	            gameItem.cnName = cnName;
	            gameItem.engName = enName;
	            gameItem.packageName = packageName;
	            gameItem.packageVersion = packageVersion;
	            gameItem.controlType = controlType;
	            gameItem.dataPackage = dataPackage;
	            // Every item is stamped with the versions read once above, so all items share
	            // them.
	            gameItem.xmlVersion = version;
	            gameItem.calvaNexVersion = calvaNexVersion;
	            packages.add(gameItem);
	        }
		} catch (DOMException e) {
			e.printStackTrace();
			return null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		config.packages = packages;
		
		return config;
    }
    
    public final void setCallback(ConfigListener listener) {
        callback = listener;
    }
    
    @Override
    public final void run() {
    	CalvaNexConfig config = null;
        if (context == null) {
            return;
        }
        
        try {
            if (path.contains("supportgame/")) {
                InputStream is = context.getAssets().open(path);
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
                config = null;
                xmlPullParser.setInput(is, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                
                ArrayList<GameItem> packages = new ArrayList<GameItem>();
                GameItem gameItem;
                
        		while (eventType != XmlPullParser.END_DOCUMENT) {
        			int cnt;
        			switch(eventType) {
        				case XmlPullParser.START_DOCUMENT:
        					break;
        				case XmlPullParser.START_TAG:
        					if ("CalvaNex".equals(xmlPullParser.getName())) {
        						config = new CalvaNexConfig();
        						// Takes the first attribute by position, whatever its name, unlike
        						// the DOM path, which looks up calvanex_version by name.
        						config.calvaNexVersion = xmlPullParser.getAttributeValue(0);
                            } else if("version".equals(xmlPullParser.getName())){
                            	// nextText returns the element's text and leaves the parser on its
                            	// end tag, so the next() below moves past it.
                            	config.version = xmlPullParser.nextText();
                            } else if("PackageInformation".equals(xmlPullParser.getName())) {
                            	gameItem = new GameItem();
                            	// Copies the versions as read so far: a version element placed
                            	// after a PackageInformation leaves that item's xmlVersion unset,
                            	// and a PackageInformation before any CalvaNex tag finds config
                            	// still null.
                            	gameItem.calvaNexVersion = config.calvaNexVersion;
                            	gameItem.xmlVersion = config.version;
                            	cnt = xmlPullParser.getAttributeCount();
	            				// Attributes are matched by name, so their order doesn't matter;
	            				// unknown names are ignored and missing ones leave that field
	            				// unassigned.
	            				for (int i = 0; i < cnt; i++) {
			                        String attrName = xmlPullParser.getAttributeName(i);
			                        if("cn_name".equals(attrName)) {
			                        	gameItem.cnName = xmlPullParser.getAttributeValue(i);
			                        } else if ("control_type".equals(attrName)) {
			                        	gameItem.controlType = xmlPullParser.getAttributeValue(i);
			                        } else if("data_package".equals(attrName)) {
			                        	gameItem.dataPackage = xmlPullParser.getAttributeValue(i);
			                        } else if ("en_name".equals(attrName)) {
			                        	gameItem.engName = xmlPullParser.getAttributeValue(i);
			                        } else if ("package_name".equals(attrName)) {
			                        	gameItem.packageName = xmlPullParser.getAttributeValue(i);
			                        } else if ("package_version".equals(attrName)) {
			                        	gameItem.packageVersion = xmlPullParser.getAttributeValue(i);
			                        }
	            				}
	            				packages.add(gameItem);
                            }
        					break;
                        case XmlPullParser.END_TAG:
                        	break;
        			}
        			
        			eventType = xmlPullParser.next();
        		}
        		
        		// If the document had no CalvaNex element, config is still null here, and the
        		// exception ends run() without a callback.
        		config.packages = packages;
            } else {
                config = parseConfigFile(path);
            }
            
            // The listener runs on this loader thread, not on the caller's, so any UI work it does
            // has to be posted to the main thread.
            if (callback != null) {
                callback.onConfigLoaded(config);
            }
            
        } catch (Exception e) {
        }
    }
    
}
