/*
 * Represents one file node in the cached tree and supplies the path arithmetic shared with
 * FSDirectory, which overrides isDirectory. Paths are built by walking parent links up to the
 * root, whose name is the absolute path it was registered with. Attributes live in a per-node map
 * seeded from the parent at construction and read by FSManager for access checks.
 */
package org.caldavan.basis.access.file;

import java.util.HashMap;
import java.util.Iterator;

public class FSFile implements Comparable
{
	protected FSDirectory					m_aParentDir;
	protected String						m_sName;
	protected final long					m_nSize;
	protected HashMap<String, Object>		m_aAttributes	= null;

	public FSFile (final FSDirectory aParentDir, final String sName, final long nSize)
	{
		m_aParentDir = aParentDir;
		m_sName = sName;
		m_nSize = nSize;

		// Copy the attributes of the parent
		if (aParentDir != null && aParentDir.m_aAttributes != null)
		{
			// A shallow copy: later changes to the parent's map do not reach this node, but the
			// stored values are shared objects.
			m_aAttributes = (HashMap<String, Object>)aParentDir.m_aAttributes.clone ();
		}
	}

	public synchronized String getName ()
	{
		return m_sName;
	}

	public synchronized FSDirectory getParent ()
	{
		return m_aParentDir;
	}

	public synchronized long getSize ()
	{
		return m_nSize;
	}

	public synchronized String getFullName ()
	{
		// Example: under root "/data" with subdirectory "docs", file "a.txt" yields
		// "/data/docs/a.txt", and the directory itself yields "/data/docs/" with a trailing
		// separator.
		String s = getPath () + m_sName;
		if (isDirectory ())
			s = s + FSConst.FILE_SEP;
		return s;
	}

	public synchronized String getPath ()
	{
		String s = "";
		FSDirectory aParent = m_aParentDir;
		while (aParent != null)
		{
			s = aParent.getName () + FSConst.FILE_SEP + s;
			aParent = aParent.getParent ();
		}
		return s;
	}

	public synchronized String getRootPath ()
	{
		FSDirectory aCurrent = isDirectory () ? (FSDirectory) this : m_aParentDir;
		do
		{
			if (aCurrent.m_aParentDir == null)
				return aCurrent.getName () + FSConst.FILE_SEP;
			aCurrent = aCurrent.m_aParentDir;
		}
		while (aCurrent != null);

		System.err.println ("Weird error: getRootPath failed");
		return "";
	}

	public synchronized String getRelativePathToRoot ()
	{
		final String sFull = getFullName ();
		final String sRoot = getRootPath ();
		if (!sFull.startsWith (sRoot))
			throw new IllegalStateException ("sFull does not start with sRoot");
		// Example: full name "/data/docs/a.txt" minus root path "/data/" gives "docs/a.txt".
		return sFull.substring (sRoot.length ());
	}

	public synchronized String getRelativeHTTPPathToRoot (final String sHTTPRoot)
	{
		// The regex matches one backslash, so Windows separators become "/" in the URL path.
		return (sHTTPRoot + getRelativePathToRoot ()).replaceAll ("\\\\", "/");
	}

	public synchronized String getExtension ()
	{
		final int nPos = m_sName.lastIndexOf ('.');
		// "a.tar.gz" gives "gz"; a name without a dot gives "".
		return nPos == -1 ? "" : m_sName.substring (nPos + 1);
	}

	public synchronized int getLevel ()
	{
		int nLevel = 0;
		FSDirectory aParent = m_aParentDir;
		while (aParent != null)
		{
			++nLevel;
			aParent = aParent.getParent ();
		}
		return nLevel;
	}

	public synchronized boolean isDirectory ()
	{
		return false;
	}

	public synchronized void setAttribute (final String sKey, final Object aValue)
	{
		if (m_aAttributes == null)
			m_aAttributes = new HashMap<String, Object> ();
		m_aAttributes.put (sKey, aValue);

		// set recursive
		if (isDirectory ())
		{
			// Propagates only to subdirectories already created by a scan; files keep the
			// attributes they copied at creation.
			final HashMap<String, FSDirectory> aSubDirs = ((FSDirectory) this).m_aSubDirs;
			if (aSubDirs != null)
			{
				final Iterator<FSDirectory> it = aSubDirs.values ().iterator ();
				while (it.hasNext ())
				{
					final FSDirectory aSubDir = it.next ();
					aSubDir.setAttribute (sKey, aValue);
				}
			}
		}
	}

	public synchronized void setAttribute (final String sKey)
	{
		setAttribute (sKey, new Boolean (true));
	}

	public synchronized Object getAttribute (final String sKey)
	{
		return m_aAttributes == null ? null : m_aAttributes.get (sKey);
	}

	public synchronized boolean equals (final Object o)
	{
		if (!(o instanceof FSFile))
			return false;
		return getFullName ().equals (((FSFile) o).getFullName ());
	}

	/**
	 * Orders by name only, while equals compares full names, so nodes in different directories
	 * with the same name compare as 0 yet are not equal.
	 */
	public synchronized int compareTo (final Object o)
	{
		return m_sName.compareTo (((FSFile) o).m_sName);
	}
}
