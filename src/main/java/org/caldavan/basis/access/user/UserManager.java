package org.caldavan.basis.access.user;

import java.util.Iterator;
import java.util.Vector;

import org.caldavan.basic.access.rights.AccessManager;
import org.caldavan.basic.access.rights.SecurityManager;
import org.caldavan.basis.core.dao.IWritableDAO;

/**
	User manager, handling all user-related functions. This is the only
	entry point for controlling anything user and login related.
*/
public class UserManager
{
	// messages used by the class
	/** The minimum password length */
	public static final int UM_MIN_PW_LENGTH			=	6;
	/** The minimum number of NON alphanumeric characters in a password */
	public static final int UM_MIN_NON_ALPHANUM_CHARS	=	0;
	/** The success string */
	public static final String UM_PW_OK						=	"OK";
	/** The error message sent out when the new password is too short */
	public static final String UM_PW_TOO_SHORT			=	"Das Passwort ist zu kurz. Es werden mindestens " + UserManager.UM_MIN_PW_LENGTH + " Zeichen ben&ouml;tigt.";
	/** The error message sent out when the new password differs from the confirmation */
	public static final String UM_PW_CONFIRMATION_FAILED = "Das neue Passwort und die Best&auml;tigung stimmen nicht &uuml;berein.";
	/** The error message sent out when the given current password is invalid */
	public static final String UM_OLD_PW_MISMATCH		=	"Ihr derzeitiges Passwort ist ung&uuml;ltig.";
	/** The error message sent out when changing the password failed */
	public static final String UM_PW_CHANGEFAILED		=	"Die Passwort&auml;nderung ist fehlgeschlagen.";
	/** The error message sent out when a user could not be added because of a login conflict */
	public static final String UM_LOGIN_NOT_UNIQUE		=	"Ein Benutzer mit dem selben Login existiert bereits."; 
	
	/**
	 * Like the messages above, these texts use HTML character entities for umlauts.
	 */
	public static final String UM_PW_IDENTICAL			= 	"Das alte und das neue Passwort sind identisch.";
	/**
	 * Built from UM_MIN_NON_ALPHANUM_CHARS, so the message follows that constant.
	 */
	public static final String UM_PW_NO_SPECIAL_CHARS	= 	"Das Passwort muss mindestens " + UserManager.UM_MIN_NON_ALPHANUM_CHARS + " Sonderzeichen beinhalten.";

	/**
	 * Set once from AccessManager in the constructor. Every method that saves casts it to
	 * IWritableDAO, so the DAO must implement that interface.
	 */
	private IUserDAO m_aUserDAO	=	null;

	/**
		Is the given character a special character or not?

		@param	c	the character to be tested
		@return	true if c is a special character, false if not
	*/
	private boolean _isSpecialChar (final char c)
	{
		// Anything outside a-z, A-Z, 0-9 and underscore counts, including spaces and non-ASCII
		// letters.
		return (
				 (c < 'a' || c > 'z') &&		// not lower case
				 (c < 'A' || c > 'Z') &&		// not upper case
				 (c < '0' || c > '9') &&		// not a digit
				 c != '_'						// not a underscore
				);
	}
	
	/**
		Returns the number of non alphanumeric characters in the given string.
		
		@param	s					The string to count special chars on
		@return	the number of "special" characters in the given string
	*/
	private int _getSpecialCharCount (final String s)
	{
		// For example, "ab-c_1!" gives 2 ('-' and '!'); the '_' is not counted.
		int r = 0;
		for (int i=0; i<s.length(); i++)
			if (_isSpecialChar(s.charAt(i)))
				r++;
		return r;
	}
		
	/**
	 * All public methods are synchronized on this instance. UserHandler does no locking of its
	 * own.
	 */
	public UserManager ()
	{
		m_aUserDAO = AccessManager.getInstance().getUserDAO();
	}
	
	/**
		Check if the login credentials are valid
		@param		sLoginName			std
		@param		sPassword			std
		@return	the user object or null if the login/pw combination was invalid
	*/
	public synchronized User checkUserLogin (final String sLoginName, final String sPassword)
	{
		// The DAO only ever sees the encrypted password, so stored and given passwords are
		// compared in encrypted form.
		return m_aUserDAO.checkUserLogin(sLoginName, SecurityManager.encryptUserPassword(sPassword));
	}

	public synchronized User checkUserLoginWithoutPassword (final String sLoginName)
	{
		return m_aUserDAO.checkUserLoginWithoutPassword(sLoginName);
	}

	/**
		Get the user object for this user
		@param		sUserID						std
		@return	a User data object or null if the given user does not exist.
	*/
	public synchronized User getUser (final String sUserID)
	{
		return m_aUserDAO.getUserOfID(sUserID);
	}
	/**
	 * Get all existing users.
	 * @return all users.
	 */
	public synchronized Vector<User> getAllUsers()
	{
		return m_aUserDAO.getAllUsers();
	}
	
	public synchronized Iterator<User> getUsersIterator()
	{
		return m_aUserDAO.getUsersIterator();
	}
	
	
	/**
		Get the display name for this user
		@param		sUserID						std
		@return	the display name of the user or null if the user does not exist
	*/
	public synchronized String getDisplayName (final String sUserID)
	{
		final User aUser = m_aUserDAO.getUserOfID(sUserID);
		return aUser == null ? null : aUser.getDisplayName();
	}
	
	/**
		Get the value of a user property for the given user
		@param		sUserID
		@param		sProperty
		@return	the property value, an empty string if the property exists, but doesnt have a value and null if the user doesnt have this property.
	*/
	public synchronized String getUserProperty (final String sUserID, final String sProperty)
	{
		final User aUser = m_aUserDAO.getUserOfID(sUserID);
		// Null means no such user or no such property. A property that is present with a null
		// value is reported as "".
		if (aUser == null || aUser.getProperties() == null || !aUser.getProperties().containsKey(sProperty))
			return null;
		final String sValue = aUser.getProperties().get(sProperty);
		return sValue == null ? "" : sValue;
	}

	/**
		Add a new user. The password is encrypted before it is stored.

		@param		aNewUser				User object that should be created.
		@return	ID of the new user as returned by the DAO. If an error occurred,
					an errror message is returned. Possible error messages are:<br><br>

						- UM_PW_TOO_SHORT <br>
						- UM_PW_NO_SPECIAL_CHARS <br>
						- UM_LOGIN_NOT_UNIQUE <br>
	*/
	public synchronized String addUser (final User aNewUser)
	{
		// check that password is OK
		final String sPassword = aNewUser.getPassword();
		// Password rules run before any DAO access, so a rejected user is never created. The
		// returned string is either an ID or one of the UM_ message constants, and callers tell
		// them apart by comparing to the constants.
		if (sPassword.length() < UserManager.UM_MIN_PW_LENGTH)
			return UserManager.UM_PW_TOO_SHORT;
		if (_getSpecialCharCount(sPassword) < UserManager.UM_MIN_NON_ALPHANUM_CHARS)
			return UserManager.UM_PW_NO_SPECIAL_CHARS;
		// encrypt password BEFORE DB access
		final User aNew = new User (
								aNewUser.getID(),
								aNewUser.getFirstName(),
								aNewUser.getLastName(),
								aNewUser.getLoginName(),
								aNewUser.getEmail(),
								SecurityManager.encryptUserPassword(sPassword),		// encrypted password
								aNewUser.getLastVisit(),
								aNewUser.getChangePasswordOnLogin(),
								aNewUser.getProperties ());
		final String sUserID = m_aUserDAO.createUser(aNew);
		// A null ID from the DAO is reported as a login conflict.
		if (sUserID == null)
			return UserManager.UM_LOGIN_NOT_UNIQUE;
		((IWritableDAO)m_aUserDAO).saveData();
		return sUserID;
	}

	/**
		Delete the user.

		@param		sUserID						User object that should be deleted (by its ID string!).
		@return	true if deletion was successful or false if any error occurred.
	*/
	public synchronized boolean deleteUser (final String sUserID)
	{
		// Saves only after the DAO has accepted the deletion.
		if (!m_aUserDAO.deleteUser(sUserID))
			return false;
		return ((IWritableDAO)m_aUserDAO).saveData();
	}

	/**
		Change the data of an existing user.

		@param		aUser					User object that should be edited.
		@return	true on success or false if any error occurred.
	*/
	public synchronized boolean editUserData (final User aUser)
	{
		if (!m_aUserDAO.editUserData(aUser))
			return false;
		return ((IWritableDAO)m_aUserDAO).saveData();
	}

	/**
		Change the password of an existing user. The user must be identified by its
		internal ID. The original password is checked to avoid unauthorized change
		of the password.<br><br>

		The new password and its confirmation may not differ. And the password may
		have a minimum length specified by UM_MIN_PW_LENGTH.<br><br>

		Last not least the number of non-alphanumeric signs must be equal to or
		bigger thatn UM_MIN_NON_ALPHANUM_CHARS.

		@param	sUserID								internal ID of the user whose password should be changed.
		@param	sOldPW								this password has to match the one that was stored
		@param	sNewPW								the new password string. The default password check functions are run on this one.
		@param	sNewPWConf							this password and the first new one must match
		@return	UM_PW_OK on success, otherwise the message of the first error that is found. Possible error messages are:<br><br>
						- UM_PW_CHANGEFAILED <br>
						- UM_OLD_PW_MISMATCH <br>
						- UM_PW_CONFIRMATION_FAILED <br>
						- UM_PW_NO_SPECIAL_CHARS <br>
						- UM_PW_TOO_SHORT <br>
	*/
	public synchronized String changePassword (final String sUserID, final String sOldPW, final String sNewPW, final String sNewPWConf)
	{
		// the user must exist
		final User aUser = m_aUserDAO.getUserOfID(sUserID);
		// Checks run in this order and the first failure wins, so a wrong old password is reported
		// before any rule on the new one.
		if (aUser == null)
			return UM_PW_CHANGEFAILED;
		// check old password agains the db password
		if (!SecurityManager.encryptUserPassword(sOldPW).equals(aUser.getPassword()))
			return UM_OLD_PW_MISMATCH;
		// new and confirmation dont match
		if (!sNewPW.equals(sNewPWConf))
			return UM_PW_CONFIRMATION_FAILED;
		// password is too short
		if (sNewPW.length() < UserManager.UM_MIN_PW_LENGTH)
			return UM_PW_TOO_SHORT;
		// password has not enough NON alphanumeric chars
		if (_getSpecialCharCount(sNewPW) < UserManager.UM_MIN_NON_ALPHANUM_CHARS)
			return UM_PW_NO_SPECIAL_CHARS;
		// The new password is encrypted the same way as at login, so later checkUserLogin calls
		// match it.
		if (!m_aUserDAO.modifyUserPassword(sUserID, SecurityManager.encryptUserPassword(sNewPW)))
			return UM_PW_CHANGEFAILED;
		// If saving fails, the DAO already holds the new password.
		if (!((IWritableDAO)m_aUserDAO).saveData())
			return UM_PW_CHANGEFAILED;
		return UM_PW_OK;
	}

	/**
		Change the password of an existing user. The user must be identified by its
		internal ID. The original password is NOT checked at all.<br><br>

		The new password and its confirmation may not differ. And the password may
		have a minimum length specified by UM_MIN_PW_LENGTH.<br><br>

		Last not least the number of non-alphanumeric signs must be equal to or
		bigger thatn UM_MIN_NON_ALPHANUM_CHARS.

		@param	sUserID							std
		@param	sNewPW							the new password string. The default password check functions are run on this one.
		@param	sNewPWConf						this password and the first new one must match
		@param	bChangeOnLogin					will the user be asked to change his password on the next login?
		@return	UM_PW_OK on success, otherwise the message of the first error that is found. Possible error messages are:<br><br>
						- UM_PW_CHANGEFAILED <br>
						- UM_PW_CONFIRMATION_FAILED <br>
						- UM_PW_NO_SPECIAL_CHARS <br>
						- UM_PW_TOO_SHORT <br>
	*/
	public synchronized String forcedChangePassword (final String sUserID, final String sNewPW, final String sNewPWConf, final boolean bChangeOnLogin)
	{
		// new and confirmation dont match
		if (!sNewPW.equals(sNewPWConf))
			return UM_PW_CONFIRMATION_FAILED;
		// password is too short
		if (sNewPW.length() < UserManager.UM_MIN_PW_LENGTH)
			return UM_PW_TOO_SHORT;
		// password has not enough NON alphanumeric chars
		if (_getSpecialCharCount(sNewPW) < UserManager.UM_MIN_NON_ALPHANUM_CHARS)
			return UserManager.UM_PW_NO_SPECIAL_CHARS;
		// change password in DB
		if (!m_aUserDAO.modifyUserPassword(sUserID, SecurityManager.encryptUserPassword(sNewPW)))
			return UM_PW_CHANGEFAILED;
		// Reached only after the password was changed in the DAO. The exception leaves that change
		// in the DAO unsaved.
		if (! m_aUserDAO.modifyPasswordChangeOnLogin(sUserID, bChangeOnLogin))
		{
			throw new IllegalStateException("Failed to set change password on login field although password has been changed");
		}
		if (!((IWritableDAO)m_aUserDAO).saveData())
			return UserManager.UM_PW_CHANGEFAILED;
		return UserManager.UM_PW_OK;
	}

	/**
		Set the password change on login flag for this user.
		
		@param	sUserID								std
		@param	bChange								whether the user must change the password on the next login
		@return	true on success and false if any error occurred.
	*/
	public synchronized boolean setPasswordChangeOnLogin (final String sUserID, final boolean bChange)
	{
		if (! m_aUserDAO.modifyPasswordChangeOnLogin(sUserID, bChange))
			return false;
		return ((IWritableDAO)m_aUserDAO).saveData();
	}

	/**
		Personalized update command to only update the 'last visit' field
		@param		sUserID						std
		@return	true on success and false if any error occurred.
	*/
	public synchronized boolean updateLastVisit (final String sUserID)
	{
		if (! m_aUserDAO.updateLastVisit(sUserID))
			return false;
		return ((IWritableDAO)m_aUserDAO).saveData();
	}

	/**
		Save all user data.
		@return	true on success or false if any error occurred.
	*/
	public synchronized boolean saveUserData ()
	{
		// Saves whatever the DAO currently holds, including changes left by an earlier failed
		// save.
		return ((IWritableDAO)m_aUserDAO).saveData();
	}
}
