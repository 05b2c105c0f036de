package org.caldavan.basis.access.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.Vector;

/**
 * This class provides a set of static utility methods for filesystem access.
 */
public class FSUtils
{

    /**
     * No error has occurred.
     */
    public static final int ERR_SUCCESS             = 0;

    /**
     * The input file cannot be read.
     */
    public static final int ERR_CANT_READ           = 1;

    /**
     * The output file cannot be written.
     */
    public static final int ERR_CANT_WRITE          = 2;

    /**
     * The output file already exists. No overwrite has been done.
     */
    public static final int ERR_ALREADY_EXISTS      = 3;

    /**
     * The input file does not exist.
     */
    public static final int ERR_NOT_EXISTING        = 4;

    /**
     * A general IOException has occurred.
     */
    public static final int ERR_IO_GENERAL          = 5;

    /**
     * The input file and the output file are identical.
     */
    public static final int ERR_SAME_FILE           = 6;

    /**
     * Tells wich error has occurred.
     * @param nErrorCode the error to print
     * @return a description of the error
     */
    public static String getErrText(int nErrorCode)
    {
        // Maps the ERR_ codes above to text. Any other value falls through to the default, e.g. 7
        // gives "Unknown error 7.".
        switch(nErrorCode)
        {
        case ERR_SUCCESS:       return "Success";
        case ERR_CANT_READ:     return "Can't read from the input file.";
        case ERR_CANT_WRITE:    return "Can't write to the output file.";
        case ERR_ALREADY_EXISTS:return "The output file already exists.";
        case ERR_NOT_EXISTING:  return "The input file does not exist.";
        case ERR_IO_GENERAL:    return "General IO error.";
        case ERR_SAME_FILE:     return "Input and output file are identical.";
        }
        return "Unknown error " + nErrorCode + '.';
    }

    /**
     * copies a file to a new location overwriting or not
     * @param sSrc file to copy
     * @param sDst target file
     * @param bOverWrite specifies if the file should be overwritten or not
     * @return result (0 if no error)
     */
    public static int copyFile(String sSrc, String sDst, boolean bOverWrite )
    {
        // Checks run on the source first, then the destination, then identity. So copying a file
        // onto itself with bOverWrite false reports ERR_ALREADY_EXISTS rather than ERR_SAME_FILE.
        File    fSrc = new File(sSrc);
        if ( !fSrc.exists() )
            return ERR_NOT_EXISTING;
        if ( !fSrc.canRead() )
            return ERR_CANT_READ;

        File    fDst = new File(sDst);
        if ( fDst.exists() && !bOverWrite )
            return ERR_ALREADY_EXISTS;
        // Writability is only checked for an existing target. For a new target it shows up when
        // the output stream is opened.
        if ( fDst.exists() && !fDst.canWrite() )
            return ERR_CANT_WRITE;

        if ( fSrc.equals( fDst ) )
            return ERR_SAME_FILE;

        FileInputStream fis;
        try { fis = new FileInputStream(fSrc); }
        catch(FileNotFoundException eFNF) { return ERR_NOT_EXISTING; }

        BufferedOutputStream fos;
        try
        {
            // Opening the stream truncates an existing target, which is why the overwrite checks
            // above must come first.
            fos = new BufferedOutputStream(new FileOutputStream(fDst));
        }
        catch(FileNotFoundException eFNF) { return ERR_CANT_WRITE; }
        catch(IOException eIO)            { return ERR_CANT_WRITE; }

        int BUFER_SIZE = 16*1024;
        byte[] b = new byte[BUFER_SIZE];
        int nBytesRead;
        try
        {
            // A short read writes only the filled part of the buffer, byte by byte, and a full
            // read writes the whole buffer. read returns -1 only at end of file.
            while( (nBytesRead = fis.read(b)) != -1 )
                if ( nBytesRead != b.length )
                    for( int i=0; i < nBytesRead; i++ )
                        fos.write(b[i]);
                else
                    fos.write(b);
            fis.close();
            fos.close();
        }
        catch(IOException eIO)
        {
            // Any read or write failure after both streams are open is reported as ERR_IO_GENERAL.
            return ERR_IO_GENERAL;
        }
        return ERR_SUCCESS;
    }

    /**
     * returns the formatted file size
     * @param nSize file size to format
     * @return formatted size (in Byte, KB, MB or GB)
     */
    public static String getFormattedSize(long nSize)
    {
        // Below 1024 the raw byte count is returned, e.g. 512 gives "512B". Each later step
        // divides by 1024 and stops at the first unit where the value is under 1024. Anything
        // larger stays in GB.
        if ( nSize < 1024 )
            return nSize+"B";
        // "#.00" always prints two decimals, e.g. 1536 bytes gives 1.5 and so "1.50KB", and
        // 3145728 gives "3.00MB".
        DecimalFormat d = new DecimalFormat( "#.00" );
        StringBuffer    sb = new StringBuffer();
        //---- KB'
        double  dSize = ((double)nSize) / 1024.0;
        if( dSize < 1024.0 )
        {
            d.format( dSize, sb, new FieldPosition(1) );
            return sb.toString()+"KB";
        }
        //---- MB'
        dSize = dSize / 1024.0;
        if( dSize < 1024.0 )
        {
            d.format( dSize, sb, new FieldPosition(1) );
            return sb.toString()+"MB";
        }
        dSize = dSize / 1024.0;
        d.format( dSize, sb, new FieldPosition(1) );
        return sb.toString()+"GB";
    }


    // ==================================================================================
    /**
     * delete a file
     * @param sPath path of the file to delete
     * @param sFilename name of the file to delete
     * @return true if file was deleted successfully, false otherwise
     */
    public static boolean deleteFile(String sPath, String sFilename)
    {
        return deleteFile( new File(sPath, sFilename) );
    }

    /**
     * delete a file
     * @param f file to delete
     * @return true if file was deleted successfully, false otherwise
     */
    public static boolean deleteFile(File f)
    {
        // Null and anything that is not an existing regular file raise an exception rather than
        // returning false. False means only that the delete itself failed.
        if ( f == null )
            throw new NullPointerException("deleteFile was passed a null pointer");
        if ( !f.isFile() )
            throw new IllegalArgumentException("deleteFile can handle only files: "+f.isDirectory()+" ["+f.getName()+"]");
        return f.delete();
    }

    /**
     * delete a directory
     * @param sPath path of the directory to delete
     * @param sDirname name of the directory to delete
     * @param bRecursive specifies whether the subdirectorties should be deleted or not
     * @return true if the directory was deleted successfully, false otherwise
     */
    public static boolean deleteDirectory(String sPath, String sDirname, boolean bRecursive)
    {
        // Returns true only if no entry, including the directory itself, ended up in aFailed.
        Vector<String> aDeleted = new Vector<String>();
        Vector<String> aFailed = new Vector<String>();
        deleteDirectory(sPath, sDirname, bRecursive, aDeleted, aFailed);
        return aFailed.isEmpty();
    }

    /**
     * delete a directory
     * @param fDir directory to delete
     * @param bRecursive specifies whether the subdirectories should be deleted or not
     * @return true if the directory was deleted successfully, false otherwise
     */
    public static boolean deleteDirectory(File fDir, boolean bRecursive)
    {
        Vector<String> aDeleted = new Vector<String>();
        Vector<String> aFailed = new Vector<String>();
        deleteDirectory(fDir, bRecursive, aDeleted, aFailed);
        return aFailed.isEmpty();
    }

    /**
     * delete a directory
     * @param sPath path of directory to delete
     * @param sDirname name of directory to delete
     * @param bRecursive specifies whether subdirectories should be deleted or not
     * @param aDeleted vector of the deleted files (returned)
     * @param  aFailed  vector of the files which could not be deleted (returned)
     */
    public static void deleteDirectory(String sPath, String sDirname, boolean bRecursive,
                                              Vector<String>  aDeleted, Vector<String>  aFailed )
    {
        deleteDirectory( new File(sPath, sDirname), bRecursive, aDeleted, aFailed);
    }

    /**
     * delete a directory
     * @param fDir directory to delete
     * @param bRecursive specifies whether subdirectories should be deleted or not
     * @param aDeleted vector of the deleted files (returned)
     * @param  aFailed  vector of the files which could not be deleted (returned)
     */
    public static void deleteDirectory(File fDir, boolean bRecursive,
                                              Vector<String>  aDeleted, Vector<String>  aFailed )
    {
        if ( fDir == null )
            throw new NullPointerException("deleteDirectory was passed a null pointer");
        // Rejects null and non-directories, including paths that do not exist.
        if ( !fDir.isDirectory() )
            throw new IllegalArgumentException("deleteDirectory was not passed a directory!");

        // Without bRecursive only the directory itself is deleted. That fails and is recorded in
        // aFailed when the directory still has entries.
        String  sAbsPath = fDir.getAbsolutePath();
        // delete the subdirectories
        if ( bRecursive )
        {
            // Children go first because a directory can only be deleted once it is empty. A
            // failure inside a subdirectory also makes each enclosing directory fail, and all of
            // them are listed. listFiles returns null on an I/O error, so no children are removed.
            File[]  aSubFiles = fDir.listFiles();
            if ( aSubFiles != null )
            {
                for( int i=0; i < aSubFiles.length; i++ )
                    if ( aSubFiles[i].isDirectory() )
                        deleteDirectory( aSubFiles[i], true, aDeleted, aFailed );
                    else if ( deleteFile(aSubFiles[i]) )
                        aDeleted.add( sAbsPath + File.separator + aSubFiles[i].getName() );
                    else
                        aFailed.add( sAbsPath + File.separator + aSubFiles[i].getName() );
            }
        }
        // delete the current directory
        if ( fDir.delete() )
            aDeleted.add(sAbsPath);
        else
            aFailed.add(sAbsPath);
    }
}
