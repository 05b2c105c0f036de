package org.caldavan.webquestionnaire.dao;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.caldavan.webquestionnaire.dao.model.GenericObject;
import org.caldavan.webquestionnaire.dao.model.Model;
import org.dom4j.Document;

/**
 * Class {@code AbstractDAO} serves as an interface for the access to repositories.
 * 
 * AbstractDAO has a simple in-memory cache which 
 * enables the caching of GenericObjects.
 */
public abstract class AbstractDAO {
	
	private static final int MAX_CACHE_SIZE = 50;
	private final Map<String, Integer> inMemoryCacheIndex = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final Map<Integer, GenericObject> inMemoryCache = Collections.synchronizedSortedMap(new TreeMap<Integer, GenericObject>());
	
	private static AbstractDAO SINGLETON;
	
	/** Returns the singleton instance of the AbstractDAO class
	 * @param clazz - the DAO implementation which should be used
	 * @return the one and only instance of the DAO
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public final static synchronized AbstractDAO getDAO (Class clazz, AbstractDAOConfig config) throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		if (null == SINGLETON || ((null != SINGLETON) && !clazz.equals(SINGLETON.getClass()))) {
			SINGLETON = (AbstractDAO) clazz.getConstructor(AbstractDAOConfig.class).newInstance(config);
		}
		return SINGLETON;
	}
	
	/**
	 * Returns the content of the Index File.
	 * @return the index as a String.
	 */
	public abstract String getIndex();
	
	/**
	 * Returns a DOM Document of the Index File.
	 * @return a DOM Document of the index.
	 */
	public abstract Document getProcessIndex();
	
	/**
	 * @param categoryName the name of the new category
	 */
	public abstract void addIndexEntry(String categoryName);
	
	/**
	 * Renames the given Index Entry.
	 * @param categoryName thename of the category which should be renamed.
	 * @param newCategoryName the new name of the category.
	 */
	public abstract void renameIndexEntry(String categoryName, String newCategoryName);
	

	/**
	 * Remove the given Index entry.
	 * @param categoryName the name of the entry to remove
	 */
	public abstract void removeIndexEntry(String categoryName);
	
	/**
	 * Moves the given node to a new parent.
	 *
	 * @param nodeId the id of the node which should be moved
	 * @param newParentId the id of the node where hte given node
	 * should be moved to.
	 */
	public abstract void moveEntry(String nodeId, String newParentId);
	
	/**
	 * This method empties the trash folder
	 */
	public abstract void emptyTrash();
	
	/**
	 * This method returns the header content which should be placed on each page of the PDF file.
	 */
	public abstract String getHeaderFooter(String uniqueId);

	/**
	 * Write Header and other footer content to be used in the PDF file generator.
	 */
	@Deprecated
	public abstract void writeHeaderFooter(String uniqueId, String content, String identifier);
	
	/**
	 * Write a file into a special folder. Used normally for the pdf assessment files.
	 */
	public abstract void writeAssessmentFile (String uniqueId, String filename, byte[] content);

	/**
	 * this method uploads a new model with the given content and fileName
	 *
	 * @param content the contents of the given file
	 * @param fileName the name of the file given
	 * @return the model which should be stored in the repository
	 */
	public abstract Model uploadModelData(byte[] content, String fileName, String uniqueId);

	/**
	 * The model will be in the draft version.
	 *
	 * @param uniqueId the id of the model
	 * @param modelId the version id of the model inside the model folder
	 * @return the draft version of the model or a valid version
	 */
	public abstract Model getModel(String uniqueId, String modelId);
	
	/**
	 * Returns the XML of the model.
	 *
	 * @param uniqueId the id of the model
	 * @param modelId the version id of the model inside the model folder
	 * @return the model XML as a String
	 */
	public abstract String getModelXml(String uniqueId, String modelId);
	
	/**
	 * Returns the attachment of the given GenericObject. May be null.
	 */
	public abstract AttachmentObject getAttachment(String uniqueId, GenericObject object);
	
	/**
	 * Adds the given object to the cache.
	 * @param object the GenericObject to cache.
	 */
	protected final synchronized void addCacheEntry(GenericObject object) {
		Integer indexToRemove = inMemoryCacheIndex.get(getCacheId(object));
		if (null != indexToRemove) {
			inMemoryCacheIndex.remove(getCacheId(object));
			inMemoryCache.remove(indexToRemove);
		}
		if (AbstractDAO.MAX_CACHE_SIZE <= inMemoryCache.size()) {
			indexToRemove = ((SortedMap<Integer, GenericObject>)inMemoryCache).firstKey();
			if (null != indexToRemove) {
				inMemoryCacheIndex.remove(getCacheId(inMemoryCache.get(indexToRemove)));
				inMemoryCache.remove(indexToRemove);
			}
		}
		
		int newIndex = 0;
		if (inMemoryCache.size() != 0) {
			newIndex = ((SortedMap<Integer, GenericObject>)inMemoryCache).lastKey() + 1;
		}
		inMemoryCacheIndex.put(getCacheId(object), newIndex);
		inMemoryCache.put(newIndex, object);
	}
	
	/**
	 * Returns the cached GenericObject with the given uniqueId and id or null if none exists.
	 * @return possible null.
	 */
	protected final synchronized GenericObject getCacheEntry(String uniqueId, String modelId) {
		Integer index = inMemoryCacheIndex.get(getCacheId(uniqueId, modelId));
		GenericObject toReturn = null;
		if (null != index) {
			toReturn = inMemoryCache.get(index);
		}
		return toReturn;
	}
	
	private String getCacheId(GenericObject object) {
		return getCacheId(object.getUniqueId(), object.getId());
	}
	
	private String getCacheId(String uniqueId, String modelId) {
		return uniqueId + File.separator + modelId;
	}

}
