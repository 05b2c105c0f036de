/*
 * Stores uploaded questionnaire models as zip archives unpacked under a cache directory, and keeps
 * an XML process-list file that indexes them by category, with a Trash category. The index-editing
 * methods read the process list again on each call, change the dom4j tree and write it back, most
 * of them after re-sorting it through the "sorttree" stylesheet. They are synchronized on the
 * instance, so their read-modify-write cycles do not interleave within one DAO. Models are parsed
 * from each model folder's docu.xml and kept in the inherited cache under their uuid. Attachment
 * lookups go to handlers built by reflection from the config and keyed by object class.
 */
package org.caldavan.webquestionnaire.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.caldavan.webquestionnaire.dao.model.GenericObject;
import org.caldavan.webquestionnaire.dao.model.Model;
import org.caldavan.webquestionnaire.utils.SyncFileIO;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.caldavan.webquestionnaire.utils.XSLTransformer;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

public class XMLDAO extends AbstractDAO
{	
	/**
	 * File-name suffix: during upload, any extracted entry whose path ends with this is parsed as
	 * model XML and cached. It also appears in error messages.
	 */
	public String content;
	/**
	 * File name of the index, resolved inside cacheDir.
	 */
	public String processList;
	private final File cacheDir;
	/**
	 * Set by initFiles and null until that runs.
	 */
	private File processListFile;
	/**
	 * Keyed by the object class string that getAttachment reads from GenericObject.getObjectClass.
	 */
	private final HashMap<String, AbstractAttachmentHandler> 
	                    attachmentHandlers; 
	
	public XMLDAO(AbstractDAOConfig config)
	{
    	// The config must be an XMLDAOConfig, otherwise the cast throws ClassCastException.
    	XMLDAOConfig c = (XMLDAOConfig)config;
    	cacheDir = new File(c.getCachePath());
    	this.content = c.getContent();
    	this.processList = c.getProcessList();
    	attachmentHandlers = new HashMap<String, AbstractAttachmentHandler>();
    	Iterator<String> it = c.getAttachmentHandlerConfig().keySet().iterator(); 
    	while(it.hasNext())
    	{
    		String objectClassName = it.next();
    		try
			{
				// Each configured handler class needs a constructor taking AbstractDAO and
				// receives this DAO before initFiles has set processListFile. Any reflection or
				// constructor failure aborts construction.
				attachmentHandlers.put(objectClassName, ((AbstractAttachmentHandler)Class.forName(c.getAttachmentHandlerConfig().get(objectClassName)).getConstructor(AbstractDAO.class).newInstance(this)));
			}
			catch (Exception e)
			{
				throw new RuntimeException("Error occured while trying " +
						"to construct attachmentHandler of class: " +
						c.getAttachmentHandlerConfig().get(objectClassName),e);
			}
    	}
		// Runs last, so the cache folder and the index file exist before any public method is
		// used.
		initFiles();
	}
	
	@Override
	public String getIndex()
	{
		return getProcessIndex().asXML();
	}
	
	@Override
	public Document getProcessIndex()
	{
		Document processList = null;
		try
        {
			// The file is read on every call with no in-memory copy, so each caller gets a fresh,
			// independent tree.
			processList = DocumentHelper.parseText(
							 new String(SyncFileIO.readFile(processListFile)));
			return processList;
        }
        catch (IOException e)
        {
        	throw new RuntimeException(
        	"There was a problem while reading the processList file at "+
    	    processListFile.getAbsolutePath(),e);
        }
        catch (DocumentException e)
        {
        	throw new RuntimeException(
        	"The processList file at "+processListFile.getAbsolutePath()+
        	" is not well-formed.",e);
        }
	}
	
	@Override	
	public synchronized void addIndexEntry(String indexEntryName)
	{
		Document processList = getProcessIndex();
		// Adds the category only if none with that name exists, so duplicates are ignored; the
		// name is bound as an XPath variable, not spliced into the expression. The file is
		// rewritten even when nothing changed.
		if(null==XPathQuery.create("/root/node[@class='Category' and @name=$name]", "name", indexEntryName).selectSingleNode(processList))
		{
			processList.getRootElement().addElement("node").
			                addAttribute("name", indexEntryName).
			                addAttribute("class","Category").
			                addAttribute("idclass","Category");
		}
		SyncFileIO.writeFile(processListFile,
		 XSLTransformer.styleDocument(processList, XSLTransformer.getStyleSheet("sorttree"), null).asXML().getBytes());
	}
	
	@Override
	public synchronized void renameIndexEntry(String categoryName, String newCategoryName)
	{
		Document processList = getProcessIndex();
		// Renaming an unknown category leaves the tree unchanged. The second query selects the
		// matching @name attribute node itself so its value can be set in place.
		if(null!=XPathQuery.create("/root/node[@class='Category' and @name=$name]", "name", categoryName).selectSingleNode(processList))
		{
			((Attribute) XPathQuery.create("/root/node[@class='Category' and @name=$name]/@name", "name", categoryName).selectSingleNode(processList)).setValue(newCategoryName);
		}
		SyncFileIO.writeFile(processListFile,
		 XSLTransformer.styleDocument(processList, XSLTransformer.getStyleSheet("sorttree"), null).asXML().getBytes());
	}
		
	@Override
	public synchronized void removeIndexEntry(String indexEntryName)
	{
		Document processList = getProcessIndex();
		// Preconditions: the category must exist, and a Trash node must exist; initFiles seeds
		// one.
		Node indexToRemove = XPathQuery.create("/root/node[@class='Category' and @name=$name]", "name", indexEntryName).selectSingleNode(processList);
		Node trash = processList.selectSingleNode("/root/node[@class='Trash']");
		// The category's direct child entries are moved into Trash before the category node is
		// detached, so their index entries survive. Their folders on disk are not touched.
		for(Node entry : indexToRemove.selectNodes("node"))
		{
			((Element)trash).add(entry.detach());
		}
		indexToRemove.detach();
		
		// Written without the sorttree pass, unlike the other index edits.
		SyncFileIO.writeFile(processListFile, processList.asXML().getBytes());
	}
	
	@Override
	public synchronized void moveEntry(String uniqueId, String indexEntryName)
	{
		Document processList = getProcessIndex();
		// If the entry already sits under the target category or Trash, nothing moves; the file is
		// still rewritten.
		if(null==XPathQuery.create("/root/node[(@class='Category' or @class ='Trash') and @name=$name]/node[@uuid=$uuid]", "name", indexEntryName, "uuid", uniqueId).selectSingleNode(processList))
		{
			// Only entries directly under a Category or Trash node are found; both the entry and
			// the target must exist.
			Node process = XPathQuery.create("/root/node[(@class='Category' or @class ='Trash')]/node[@uuid=$uuid]", "uuid", uniqueId).selectSingleNode(processList);
			Node indexEntry = XPathQuery.create("/root/node[(@class='Category' or @class ='Trash') and @name=$name]", "name", indexEntryName).selectSingleNode(processList);			
			((Element)indexEntry).add(process.detach());
		}
		SyncFileIO.writeFile(processListFile,
		 XSLTransformer.styleDocument(processList, XSLTransformer.getStyleSheet("sorttree"), null).asXML().getBytes());
	}
	
	@Override
	public synchronized void emptyTrash()
	{
		Document processList = getProcessIndex();
		// Trash is matched here by its name attribute rather than by class. Each entry's folder,
		// taken from @path, is deleted before any entry is detached from the tree.
		for(Node trashNode : processList.selectNodes("/root/node[@name='Trash']/node"))
		{
			SyncFileIO.deleteFile(new File(trashNode.valueOf("@path")));
		}
		for(Node trashNode : processList.selectNodes("/root/node[@name='Trash']/node"))
		{
			trashNode.detach();
		}
		SyncFileIO.writeFile(processListFile,
		 XSLTransformer.styleDocument(processList, XSLTransformer.getStyleSheet("sorttree"), null).asXML().getBytes());
	}
	
	@Override
	public Model getModel(String uniqueId, String modelId)
	{
		// Cache lookup first. On a miss, the model is read from the folder recorded for uniqueId
		// in the index and cached, so the next call hits.
		Model m = (Model)getCacheEntry(uniqueId, modelId);
		if(null==m)
		{
			String content;
			try
            {
				content = getCachedContentFromFile(uniqueId, modelId);
				m = cacheModel(uniqueId, DocumentHelper.parseText(content));					
            }
            catch (IOException e)
            {
            	throw new RuntimeException("There was a problem while reading the " +
            							   this.content + " file " +
            							   "for modelid="+modelId,e);
            }
            catch (DocumentException e)
            {
	            throw new RuntimeException("The " + this.content + 
	            						   " file for modelid="+modelId + 
	            						   " is not well-formed.",e);
            }
		}
		return m;
	}
	
	@Override	
	public String getModelXml(String uniqueId, String modelId)
	{
		// Uses the cached model's XML when present, otherwise loads and caches docu.xml as
		// getModel does.
		GenericObject cacheEntry = getCacheEntry(uniqueId, modelId);
		String modelXml = null;
		if(null!=cacheEntry)
			modelXml = cacheEntry.getThisObjectsXml().asXML();
		if(null==modelXml)
		{
			try
            {
				// readProcessListFile turns an empty index file into "<root/>". An unknown
				// uniqueId then finds no node.
				Document processList = DocumentHelper.parseText(readProcessListFile());
				Node node = XPathQuery.create("//node[@uuid = $uuid]", "uuid", uniqueId).selectSingleNode(processList);			
				// Path rule: <path>/<modelId>/docu.xml, so path "cache/Survey v1" and modelId "m1"
				// give "cache/Survey v1/m1/docu.xml".
				File modelXmlFile = new File(node.valueOf("@path") + File.separator + modelId + File.separator + "docu.xml");
	            modelXml = cacheModel(uniqueId, DocumentHelper.parseText(new String(SyncFileIO.readFile(modelXmlFile)))).getThisObjectsXml().asXML();
            }
            catch (IOException e)
            {
                throw new RuntimeException("Error while reading modelXml for uniqueId="+uniqueId+", modelId="+modelId,e);
            }
			catch (DocumentException e)
            {
                throw new RuntimeException(
                "modelXml for uniqueId="+uniqueId+", modelId="+modelId+ " was not well-formed",e);
            }
		}
		return modelXml;
	}

	@Override	
	public synchronized Model uploadModelData(byte[] data, String name, String date)
	{
		Model m = null;
		ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(data));
		// A fresh id for each upload; it keys both the cache entries and the new index node.
		String uniqueId = UUID.randomUUID().toString();
		try
		{
			// The folder name is name and date joined by a space, so "Survey" and "v2" give
			// cacheDir/"Survey v2". The check requires the canonical path to lie strictly inside
			// cacheDir, so a name such as "../x" is rejected.
			File baseDirectory = new File(cacheDir, name + " " + date);
			if(!baseDirectory.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator))
				throw new RuntimeException("The upload directory for " + name + " lies outside the model store");
			SyncFileIO.makeDir(baseDirectory, true);
			ZipEntry currEntry = null;
			while((currEntry=zipIn.getNextEntry())!=null)
			{
				File curEntryFile = new File(baseDirectory,currEntry.getName());
				// skip entries that would resolve outside the upload directory
				if(!curEntryFile.getCanonicalPath().startsWith(baseDirectory.getCanonicalPath() + File.separator))
					continue;
				if(currEntry.isDirectory())
				{
					// Whatever already exists at a directory entry's path is deleted, then the
					// directory is created again.
					SyncFileIO.deleteFile(curEntryFile);
					SyncFileIO.makeDir(curEntryFile, true);
				}
				else
				{										
					byte[] buffer = new byte[1024];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int len=0;
					// read returns -1 at the end of the current entry, not of the archive, so this
					// buffers exactly one file in 1024-byte chunks.
					while((len=zipIn.read(buffer)) != -1)
					{
						baos.write(buffer, 0, len);
					}
					baos.flush();
					baos.close();
					SyncFileIO.writeFile(curEntryFile, baos.toByteArray());
					// A malformed model file aborts the upload after earlier entries have already
					// been written to disk.
					if(curEntryFile.getPath().endsWith(this.content))
					{
						try 
						{
                            cacheModel(uniqueId, DocumentHelper.parseText(baos.toString()));
                        }
                        catch (DocumentException e)
                        {
                            throw new RuntimeException("The uploaded modelXml was not well formed!",e);
                        }
					}
				}
			}
			// config.ini must sit at the archive root. Its text up to the first ':' is the main
			// model id, so "m1:extra" gives "m1".
			byte[] configContent = SyncFileIO.readFile(new File(baseDirectory,"config.ini"));
			String[] configuration = new String(configContent).split(":");
            String mainModelID = configuration[0];
			// The main model must have been cached during extraction, so the archive has to
			// contain its content file.
			m = (Model)getCacheEntry(uniqueId, mainModelID);
			// Registers the upload under Uncategorized, with the upload folder as its path and
			// date as its version.
			updateProcessList(name, baseDirectory.getPath(), date, mainModelID, m.getName(), uniqueId);			
		} 
		catch (IOException e)
		{
			throw new RuntimeException("The uploaded model could not be stored", e);
		}		
		return m;
	}
	
	private synchronized Model cacheModel(String uniqueId, Document modelDoc) 
	{
		Model m = new Model(uniqueId, modelDoc);
		addCacheEntry(m);
		return m;
	}
	
	private void initFiles()
	{
		// Creates the cache folder if needed, then insists it really is a directory.
		SyncFileIO.makeDir(cacheDir, true);
		if(cacheDir.isDirectory())
		{
			this.processListFile = new File(this.cacheDir,this.processList);
			if(!this.processListFile.exists())
			{				
				// Seeds a new index with the Uncategorized and Trash categories, which uploads,
				// removal, moves and emptyTrash look up by name.
				SyncFileIO.writeFile(processListFile, "<root><node lock=\"ZZZZZ\" name=\"Uncategorized\" class=\"Category\" idclass=\"Category\"/><node lock=\"ZZZZZZ\" name=\"Trash\" class=\"Trash\" idclass=\"Trash\"/></root>".getBytes());
			}
		}
		else
		{
			throw new RuntimeException("Path: "+ this.cacheDir + " is not a folder.");
		}
	}
	
	private String readProcessListFile()
	{
		String processListData = null;
		try
		{
			processListData = new String(SyncFileIO.readFile(processListFile));
		} 
		catch (IOException e)
		{
		    throw new RuntimeException("An error occured while reading the file: " + processListFile, e);
		}
		// An empty file yields "<root/>" so parsing never sees empty input.
		return (null!=processListData&&!"".equals(processListData))?processListData:"<root/>";
	}
	
	private void updateProcessList(String name, String path, String version, String id, String modelname, String uuid)
	{
		Document processListDoc = null;
		try
		{
			processListDoc = DocumentHelper.parseText(readProcessListFile());
		}
		catch (DocumentException e)
		{
			throw new RuntimeException("The model description was not wellformed",e);
		}
		if(null==processListDoc)
			initFiles();
		Element uncategorized = (Element)processListDoc.selectSingleNode("//node[@name='Uncategorized']");
		Element newNode = new DefaultElement("node");
		newNode.addAttribute("name", name);
		newNode.addAttribute("version", version);
		newNode.addAttribute("id", id);
		newNode.addAttribute("class", "Assessment model");
		newNode.addAttribute("idclass", "Assessment model");
		newNode.addAttribute("modelname", modelname);
		newNode.addAttribute("uuid", uuid);
		newNode.addAttribute("path", path);	
		// The "type" attribute is the value of the "Type of assessment" attribute in the model's
		// Start object, read from the model cached under (uuid, id).
		newNode.addAttribute("type", getCacheEntry(uuid, id).getThisObjectsXml().selectSingleNode("//object[@class = 'Start']").valueOf("notebook/chapter/attribute[@name='Type of assessment']/value"));
		uncategorized.add(newNode);
		// Writes the same file as processListFile, pretty-printed and without the sorttree pass.
		SyncFileIO.writeFile(cacheDir.toString()+File.separator+processList,
							 processListDoc,
							 SyncFileIO.PRETTY_PRINT);
	}
	
	private File getContentFile(String uniqueId, String modelId)
	{
		Document processList = null;
		try
        {
			processList = DocumentHelper.parseText(readProcessListFile());
        }
        catch (DocumentException e)
        {
	        throw new RuntimeException("The processList file at "+processListFile.getAbsolutePath()+" is not well-formed.",e);
        }
		// Same path rule as getModelXml, built from the entry's @path plus modelId.
		Node node = XPathQuery.create("//node[@uuid = $uuid]", "uuid", uniqueId).selectSingleNode(processList);
		return new File(node.valueOf("@path") + File.separator + modelId + File.separator + "docu.xml");		
	}
	
	private String getCachedContentFromFile(String uniqueId, String modelId) throws IOException
	{
		return new String(SyncFileIO.readFile(getContentFile(uniqueId, modelId)));
	}

	@Override
	public AttachmentObject getAttachment(String uniqueId, GenericObject object)
	{
		// A handler must be configured for the object's class.
		return attachmentHandlers.get(object.getObjectClass()).getAttachment(uniqueId, object);
	}


	
    @Override
    public String getHeaderFooter(String uniqueId)
    {
        StringBuffer buf = new StringBuffer();
        try
        {
            // The result is "header@footer". For example, "<h1>A</h1>" and "<p>B</p>" give
            // "<h1>A</h1>@<p>B</p>". Any exception is swallowed and the partial buffer is
            // returned: "" if the header fails, or "header@" if only the footer fails.
            String savePath = XPathQuery.create("//node[@uuid = $uuid]", "uuid", uniqueId).selectSingleNode(getProcessIndex()).valueOf("@path");
            String header = new String(SyncFileIO.readFile(savePath + File.separator + "header.html"));
            if(null!=header&&0!=header.length())
                buf.append(header);
            else
              buf.append("");
  
            buf.append("@");
            
            String footer = new String(SyncFileIO.readFile(savePath + File.separator + "footer.html"));
            if(null!=footer&&0!=footer.length())
                buf.append(footer);
            else
              buf.append("");
        }
        catch (Exception e)
        {          
        }
        return buf.toString(); 
    }

    @Override
    @Deprecated
    public void writeHeaderFooter(String uniqueId, String content, String identifier)
    {
    	// The file name is identifier plus ".html", so "header" writes header.html, which
    	// getHeaderFooter reads. getBytes uses the platform default charset.
    	writeAssessmentFile(uniqueId, identifier + ".html", content.getBytes());
    }
    
    @Override
	public void writeAssessmentFile(String uniqueId, String filename,
			byte[] content) {
		// The target folder is the @path of the index entry for uniqueId.
		String savePath = XPathQuery.create("//node[@uuid = $uuid]", "uuid", uniqueId).selectSingleNode(getProcessIndex()).valueOf("@path");
		File targetFile = new File(savePath + File.separator + filename);
		try
		{
			// Rejects names that resolve outside the assessment folder, such as "../x.html",
			// before anything is written.
			if(!targetFile.getCanonicalPath().startsWith(new File(savePath).getCanonicalPath() + File.separator))
				throw new IllegalArgumentException("The file " + filename + " does not resolve inside the assessment folder.");
		}
		catch (IOException e)
		{
			throw new RuntimeException("Error while resolving the file " + filename + " for uniqueId=" + uniqueId, e);
		}
        SyncFileIO.writeFile(savePath + File.separator + filename, content);
	}	

}
