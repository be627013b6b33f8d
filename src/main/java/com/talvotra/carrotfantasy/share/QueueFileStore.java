/*
 * Saves and loads a StringRingBuffer as a serialized object in a file under a folder on external
 * storage. The constructor sets the static filePath from its queue name, so every static method
 * works on the file of the most recently constructed instance. filePath starts as null, so before
 * any instance is constructed exists throws and the other methods fail quietly. load accepts only
 * the classes that a saved buffer needs.
 */
package com.talvotra.carrotfantasy.share;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public final class QueueFileStore
{
	private final String queueName;
    private static String folderName = "/CarrotFantasy/atContacts";
    public static String fileName = "queue";
    private static String filePath = null;

    public QueueFileStore(String queueName)
    {
        this.queueName = queueName;
        QueueFileStore.filePath = Environment.getExternalStorageDirectory().toString() + folderName + "/" + this.queueName;
    }

    /**
     * Creates the folder and an empty file when they are missing, and returns the file, or null on
     * any exception.
     */
    private static File ensureFile()
    {
        try
        {
            File file = null;
            String folderPath = Environment.getExternalStorageDirectory().toString() + folderName;
            File folder = new File(folderPath);
            if (!folder.exists())
            {
                folder.mkdirs();
            }
            file = new File(filePath);
            if (!file.exists())
            {
                file.createNewFile();
            }
            return file;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public static boolean exists()
    {
        File outFile = new File(filePath);
        return outFile.exists();
    }

    public static boolean save(StringRingBuffer buff)
    {
        try
        {
        	// A null file makes the FileOutputStream constructor throw, which is caught below and
        	// reported as false.
        	File file = ensureFile();
            // Both streams close in reverse order when the block ends, even if writeObject throws.
            try (FileOutputStream myFos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(myFos))
            {
                oos.writeObject(buff);
                oos.flush();
            }
            return true;
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
            return false;
        }
    }

    public static StringRingBuffer load()
    {
        StringRingBuffer buffer = null;
        FileInputStream fis = null;
        try
        {
            // A missing file returns null without opening any stream.
            if (!new File(filePath).exists())
            {
                return null;
            }
            fis = new FileInputStream(filePath);
            ObjectInputStream ois = new ObjectInputStream(fis)
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    // Only StringRingBuffer, String[] and String may be resolved. Any other class
                    // in the stream throws InvalidClassException, which the catch turns into a
                    // null result.
                    String name = desc.getName();
                    if (!StringRingBuffer.class.getName().equals(name)
                        && !String[].class.getName().equals(name)
                        && !String.class.getName().equals(name))
                    {
                        throw new InvalidClassException(name, "Unexpected class in queue file");
                    }
                    return super.resolveClass(desc);
                }
            };
            buffer = (StringRingBuffer)ois.readObject();
            return buffer;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return buffer;
        }
        finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static void delete()
    {
        try
        {
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
