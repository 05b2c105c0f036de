/*
 * Lazily mirrors one directory on disk as a cached tree node. The first query runs _scan, which
 * lists the directory once and creates child FSDirectory and FSFile nodes; later calls use the
 * cached maps until reset. Each directory stores its right object under the "__ro" attribute, and
 * children copy their parent's attributes when created, so files inherit the right object of the
 * nearest directory that has one.
 */
package org.caldavan.basis.access.file;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.caldavan.basic.access.rights.AccessManager;
import org.caldavan.basic.access.rights.RightObject;

public class FSDirectory extends FSFile
{
	/**
	 * Both maps stay null until the scan finds at least one entry of that kind, so an empty
	 * directory yields null from the getters below, not empty collections.
	 */
	protected HashMap<String, FSDirectory>	m_aSubDirs		= null;
	protected HashMap<String, FSFile>		m_aFiles		= null;
	/**
	 * Set only after a complete listing; if listing throws, it stays false and the next query
	 * scans again.
	 */
	protected boolean						m_bScanned		= false;

	public FSDirectory (final FSDirectory aParentDir, final String sName)
	{
		// Size only needed with files!
		super (aParentDir, sName, 0);

		// Initialize attribute "__ro" with the right object, to avoid evaluating it
		// for each file
		final RightObject aRO = AccessManager.getInstance ().getRightObjectOfID (getFullName ());
		if (aRO != null)
			setAttribute (FSManager.RO_ATTRNAME, aRO);
	}

	public synchronized boolean isRoot ()
	{
		return m_aParentDir == null;
	}

	private void _addSubDir (final FSDirectory aSubDir) throws Exception
	{
		if (m_aSubDirs == null)
			m_aSubDirs = new HashMap<String, FSDirectory> ();
		// A duplicate subdirectory name raises an exception, while _addFile silently replaces a
		// file of the same name.
		if (m_aSubDirs.put (aSubDir.getName (), aSubDir) != null)
			throw new Exception ("Subdirectory is already contained");
	}

	private void _addFile (final FSFile aFile) throws Exception
	{
		if (aFile.isDirectory ())
			throw new Exception ("Cannot add a directory as a file");
		if (m_aFiles == null)
			m_aFiles = new HashMap<String, FSFile> ();
		m_aFiles.put (aFile.getName (), aFile);
	}

	private long _getFileSize (File f)
	{
		// SHOW_FILE_SIZE is false in FSManager, so every scanned file currently gets the size -42.
		return FSManager.SHOW_FILE_SIZE ? f.length () : -42;
	}

	private void _scan ()
	{
		if (!m_bScanned)
		{
			final String sFullName = getFullName ();
			try
			{
				final File f = new File (sFullName);

				final String[] aNames = f.list ();
				for (int i = 0; i < aNames.length; ++i)
				{
					final File fCurrent = new File (f, aNames[i]);
					// Entries that are neither a directory nor a regular file are ignored.
					if (fCurrent.isDirectory ())
					{
						_addSubDir (new FSDirectory (this, aNames[i]));
					}
					else
						if (fCurrent.isFile ())
						{
							_addFile (new FSFile (this, aNames[i], _getFileSize (fCurrent)));
						}
				}
				m_bScanned = true;
			}
			catch (final Exception e)
			{
				System.err.println ("Error: Failed to scan directory " + sFullName);
			}
		}
	}

	public synchronized FSDirectory getSubDirectoryOfName (final String sName)
	{
		_scan ();
		return m_aSubDirs == null ? null : m_aSubDirs.get (sName);
	}

	public synchronized FSFile getFileOfName (final String sName)
	{
		_scan ();
		return m_aFiles == null ? null : m_aFiles.get (sName);
	}

	public synchronized Iterator<FSDirectory> getSubDirectoryIterator ()
	{
		_scan ();
		return m_aSubDirs == null ? null : m_aSubDirs.values ().iterator ();
	}

	public synchronized Iterator<FSFile> getFileIterator ()
	{
		_scan ();
		return m_aFiles == null ? null : m_aFiles.values ().iterator ();
	}

	public synchronized Collection<FSDirectory> getSubDirectories ()
	{
		_scan ();
		return m_aSubDirs == null ? null : m_aSubDirs.values ();
	}

	public synchronized Collection<FSFile> getFiles ()
	{
		_scan ();
		return m_aFiles == null ? null : m_aFiles.values ();
	}

	public synchronized boolean containsAnything ()
	{
		_scan ();
		return m_aSubDirs != null || m_aFiles != null;
	}

	public synchronized boolean containsAnyFileWithExtension (final String sExtension)
	{
		_scan ();

		if (m_aFiles != null)
		{
			final Iterator<FSFile> it = m_aFiles.values ().iterator ();
			while (it.hasNext ())
			{
				final FSFile aFile = it.next ();
				if (aFile.getExtension ().equals (sExtension))
					return true;
			}
		}
		return false;
	}

	/**
	 * Removes matching files only from the cached map; nothing is deleted on disk, and a reset
	 * brings them back on the next scan.
	 */
	public synchronized void removeAllFilesWithExtension (final String sExtension)
	{
		_scan ();

		if (m_aFiles != null)
		{
			Iterator<FSFile> it = m_aFiles.values ().iterator ();
			// Concurrent modification exception: collect first
			final Vector<FSFile> aToRemove = new Vector<FSFile> ();
			while (it.hasNext ())
			{
				final FSFile aFile = it.next ();
				if (aFile.getExtension ().equals (sExtension))
					aToRemove.add (aFile);
			}

			it = aToRemove.iterator ();
			while (it.hasNext ())
			{
				m_aFiles.remove (it.next ().getName ());
			}
		}
	}

	/**
	 * Drops all cached children recursively and forces a rescan. Attributes copied from the parent
	 * at construction are not restored; only this directory's own right object, if any, is set
	 * again.
	 */
	public synchronized void reset ()
	{
		m_aFiles = null;
		m_aAttributes = null;
		if (m_aSubDirs != null)
		{
			final Iterator<FSDirectory> it = m_aSubDirs.values ().iterator ();
			while (it.hasNext ())
				it.next ().reset ();
			m_aSubDirs = null;
		}
		m_bScanned = false;

		// Reset attributes
		// Initialize attribute "__ro" with the right object, to avoid evaluating it
		// for each file
		final RightObject aRO = AccessManager.getInstance ().getRightObjectOfID (getFullName ());
		if (aRO != null)
			setAttribute (FSManager.RO_ATTRNAME, aRO);
	}

	public synchronized boolean isDirectory ()
	{
		return true;
	}

	public synchronized boolean alreadyScanned ()
	{
		return m_bScanned;
	}
}
