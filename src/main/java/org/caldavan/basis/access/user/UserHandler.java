package org.caldavan.basis.access.user;

import java.util.HashMap;
import java.util.Iterator;

/**
   Helper class for UserDAO implementations.
   It handles the part "given a user ID or user login name, retrieve the
   internal user object". It maintains a list of all available users.

   This class does NO SYNCHRONIZATION AT ALL!
*/
public class UserHandler
{
	/* Connects internal IDs with the user object. Lookups by login name
		iterate over its values. */
	private HashMap<String, User> m_aUsers = new HashMap<String, User>();

	/**
		Add a new user object to this set. If a user with the same internal ID
		already exists, the existing one is kept.

		@param	u		the user object to be added; MUST NOT be NULL
	*/
	public void addUser (final User u)
	{
		// A duplicate ID is ignored, so the first object added for an ID stays.
		if (m_aUsers.get(u.getID()) == null)
			m_aUsers.put (u.getID(), u);
	}

	/**
		Get a single user information given by its internal ID.

		@param	sID	the internal ID to look for.
		@return	The appropriate User object or null if no object with the given
					ID could be found.
	*/
	public User getUserOfID (final String sID)
	{
		return m_aUsers.get(sID);
	}


	/**
		Get a single user information given by its editable login name.

		@param	sLogin	the login string.
		@return	the first user object with the given login info or null if no such user was found
	*/
	public User getUserOfLogin (final String sLogin)
	{
		// Login names are compared exactly. If several users share one, which is returned depends
		// on the map's iteration order.
		final Iterator<User> it = m_aUsers.values().iterator();
		while (it.hasNext())
		{
			final User u = it.next();
			if (u.getLoginName().equals (sLogin))
				return u;
		}
		return null;
	}
	
	/**
		Iterate over all known user objects in arbitrary order.
		
		@return All users known!
	*/
	public Iterator<User> getUserIterator ()
	{
		return m_aUsers.values().iterator();
	}

	/**
		Deletes the given user from the storage.

		@param	sID	internal ID of the user object that should be removed.
		@return	true if the user was deleted or false if no such user was in the list
	*/
	public boolean deleteUser (final String sID)
	{
		// Deleting the same ID a second time returns false.
		return m_aUsers.remove (sID) != null;
	}
}
