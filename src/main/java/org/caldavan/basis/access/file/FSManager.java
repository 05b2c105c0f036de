/*
 * Central entry point for the cached file tree: one shared instance hands out root FSDirectory
 * nodes, resolves paths below them and checks access rights. Roots are cached by name, and path
 * resolution walks subdirectories one segment at a time, triggering each directory's lazy scan.
 * Access checks read the right object the tree stored under RO_ATTRNAME and test the access bits
 * that AccessManager returns.
 */
package org.caldavan.basis.access.file;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.caldavan.basic.access.rights.AccessManager;
import org.caldavan.basic.access.rights.RightObject;
import org.caldavan.basis.core.dao.LogDAO;

public class FSManager
{
	/**
	 * Attribute key for the RightObject that FSDirectory sets and FSFile copies; the access checks
	 * below read it.
	 */
	public static final String		RO_ATTRNAME		= "__ro";
	public static final boolean		SHOW_FILE_SIZE	= false;
	private final LogDAO			cat				= LogDAO.getInstance (this.getClass ().getName ());

	private static FSManager		Instance		= null;

	private final HashMap<String, FSDirectory>	m_aRootDirs	= new HashMap<String, FSDirectory> ();

	private FSManager ()
	{}

	public static synchronized FSManager getInstance ()
	{
		if (Instance == null)
		{
			Instance = new FSManager ();
		}
		return Instance;
	}

	public void finalize () throws Throwable
	{
		Instance = null;
		super.finalize ();
	}

	public synchronized FSDirectory getRootDirectory (String sName)
	{
		if (!new File(sName).isDirectory())
		{
			throw new IllegalArgumentException ("The passed directory name " + sName +
			                                    " does not represent a valid directory");
		}

		// Ensure that the name is without file separator at the end
		if (sName.endsWith (FSConst.FILE_SEP))
			sName = sName.substring (0, sName.length () - FSConst.FILE_SEP.length ());

		// Exact same root directory
		FSDirectory d = m_aRootDirs.get (sName);
		// The lookup uses the name with any trailing separator stripped, so "/data/" and "/data"
		// share one cache entry and getFullName does not double the separator.
		if (d == null)
		{
			d = new FSDirectory (null, sName);
			m_aRootDirs.put (sName, d);
		}
		return d;
	}

	/**
	 * Later calls to getRootDirectory build fresh, unscanned trees; nodes already handed out stay
	 * usable but are no longer cached here.
	 */
	public synchronized void clearCache ()
	{
		m_aRootDirs.clear ();
	}

	/**
	 * Example: search path "docs/img" consumes "docs" in the loop, then looks up "img" as
	 * subdirectory or file inside docs; an empty path returns the root itself.
	 */
	private FSFile _resolve (FSDirectory aRoot, String sSearchPath, final boolean bIsDirectory)
	{
		if (sSearchPath.length () == 0)
			return aRoot;

		int pos = 0;
		while ((pos = sSearchPath.indexOf (FSConst.FILE_SEP)) != -1)
		{
			final FSDirectory aSub = aRoot.getSubDirectoryOfName (sSearchPath.substring (0, pos));
			if (aSub == null)
			{
				cat.error("[" + sSearchPath + "] could not be resolved within [" + aRoot.getFullName () + "]");
				return null;
			}

			// Next part to be resolved
			sSearchPath = sSearchPath.substring (pos + FSConst.FILE_SEP.length ());

			// The sub dir will be the new root
			aRoot = aSub;
		}

		return bIsDirectory ? aRoot.getSubDirectoryOfName (sSearchPath) : aRoot.getFileOfName (sSearchPath);
	}

	public synchronized FSDirectory findSubDir (FSDirectory aRoot, String sCompletePath)
	{
		if (aRoot == null)
			throw new NullPointerException ("The passed root directory is null");
		if (sCompletePath == null)
			throw new NullPointerException ("The passed complete path is null");

		final String sFullName = aRoot.getFullName ();
		if (!sCompletePath.startsWith (sFullName))
			throw new IllegalArgumentException ("findSubDir: the passed complete path '" + sCompletePath +
			                                    "' cannot be used with the passed root directory '" +
			                                    sFullName +
			                                    "'");

		// Example: root "/data/" and complete path "/data/docs/img/" leave "docs/img" to resolve.
		String sSearchPath = sCompletePath.substring (sFullName.length ());
		if (sSearchPath.endsWith (FSConst.FILE_SEP))
			sSearchPath = sSearchPath.substring (0, sSearchPath.length () - FSConst.FILE_SEP.length ());

		final FSFile f = _resolve (aRoot, sSearchPath, true);
		if (f == null)
		{
			cat.error("findSubDir " + aRoot.getFullName () + ", " + sCompletePath + " FAILED");
			return null;
		}

		if (!f.isDirectory ())
			throw new IllegalArgumentException ("Internal error in findSubDir: returned file is not a directory");
		return (FSDirectory) f;
	}

	public synchronized Vector<FSFile> filterByExtension (final Iterator<FSFile> aFileIter,
	                                                      final String sFilter)
	{
		final Vector<FSFile> aRet = new Vector<FSFile> ();
		while (aFileIter.hasNext ())
		{
			final FSFile aFile = aFileIter.next ();
			// Keeps a file when its extension occurs anywhere in sFilter as a substring, e.g.
			// filter "htm,html" keeps "htm" and "html", and also "" for files without extension.
			if (sFilter.indexOf (aFile.getExtension ()) != -1)
				aRet.add (aFile);
		}
		return aRet;
	}

	public synchronized boolean hasAccess (final String sUserID, final FSFile aFile, final String sAttrName)
	{
		final AccessManager accessmanager = AccessManager.getInstance ();
		final RightObject aRO = (RightObject) aFile.getAttribute (FSManager.RO_ATTRNAME);
		// Without a right object the default access value HAS_NO_ACCESS is used
		final int nAccess = aRO != null ? accessmanager.getAccess (sUserID, aRO.getID (), sAttrName)
		                               : AccessManager.HAS_NO_ACCESS;
		// Access is granted only when the HAS_ACCESS bit is set in the returned value.
		return (nAccess & AccessManager.HAS_ACCESS) != 0;
	}

	/**
	 * Same check as hasAccess, but asks for the rights of a user group instead of a user.
	 */
	public synchronized boolean userGroupHasAccess (final String sUserGroupID,
	                                                final FSFile aFile,
	                                                final String sAttrName)
	{
		final AccessManager accessmanager = AccessManager.getInstance ();
		final RightObject aRO = (RightObject) aFile.getAttribute (FSManager.RO_ATTRNAME);
		final int nAccess = aRO != null ? accessmanager.userGroupGetAccess (sUserGroupID, aRO.getID (), sAttrName)
		                               : AccessManager.HAS_NO_ACCESS;
		return (nAccess & AccessManager.HAS_ACCESS) != 0;
	}
}
