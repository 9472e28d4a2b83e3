/*
 * Keeps a small score table and the latest player name in MIDP record stores, encoding each record
 * as UTF strings through data streams. saveEntry grows the score store up to six records, then
 * overwrites one. loadEntries reads all of them back as name and score pairs sorted by numeric
 * score. savePlayerName rebuilds a separate store that holds one name, and loadPlayerName reads it
 * back. Each method opens its own store, releases it through close in finally and swallows errors,
 * so callers see null or nothing saved rather than an exception.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    /**
     * Name of the score store; the player name lives in a separate store whose name is given
     * inside its own methods.
     */
    private static  String  storeName           = "savehiTexasHoldemhfghyfdsgfw";

    /**
     * Stores score and playerName, both written as UTF fields in one record. Below 6 records a new
     * record is always added. From 6 records on, the record whose first field equals replacedScore
     * is overwritten, and if none matches, the last record listed is overwritten.
     * Every failure is swallowed, so a save can be lost without any sign.
     */
    public final void saveEntry(String score, String replacedScore,String playerName)
    {
        RecordStore recStore    = null;
        ByteArrayOutputStream baos  = null;
        DataOutputStream      dos   = null;
        byte[] outputData = null;

        try
        {
            // Passing true creates the store on the first save.
            recStore = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration renum = recStore.enumerateRecords(null, null, false);

            // Write
            baos     = new ByteArrayOutputStream();
            dos      = new DataOutputStream(baos);
            dos.writeUTF(score); //Score
            dos.writeUTF(playerName); // Player Name
            outputData  = baos.toByteArray();
            // The count is taken before adding, so with five records the new one becomes the
            // sixth, and the next save with six present replaces one instead; this method never
            // adds a seventh.
            int len     = recStore.getNumRecords();

            if(len >=6)
            {
                int id = -1;

                // stops at the record whose score matches replacedScore, else ends on the last record
                while(renum.hasNextElement())
                {
                     id = renum.nextRecordId();
                     byte[] data = recStore.getRecord(id);
                     DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                     String storedScore = dis.readUTF();    // read score
                     if(storedScore.equals(replacedScore))
                     {
                        break;
                     }
                }
                // With six or more records the loop has run at least once, so id holds a real
                // record id here.
                if(id != -1)
                {
                    recStore.setRecord(id, outputData, 0, outputData.length);
                }
            }
            else
            {
                recStore.addRecord(outputData, 0, outputData.length);
            }

            dos.close();

        }
        catch(Exception e)
        {
        }
        finally
        {
            close(recStore);
        }
    }

    public final String[][] loadEntries()
{
        RecordStore recStore 		= null;
        RecordEnumeration renum 	= null;
        DataInputStream dis 		= null;
        String[][] currentResultList 	= null;
        int count = 0;
        try
        {

            recStore = RecordStore.openRecordStore(storeName, true);
            renum = recStore.enumerateRecords(null, null, false);

            // The count sizes the result array; an empty store leaves it null, so the method
            // returns null rather than an empty array.
            count = recStore.getNumRecords();
            if(count != 0)
            	currentResultList = new String[count][2];
            // Filling from the end reverses enumeration order before sorting; with three records,
            // the first one read lands in row 2.
            int index = count;

            while(renum.hasNextElement())
            {
                int id = renum.nextRecordId();
                byte[] data = recStore.getRecord(id);
                dis = new DataInputStream(new ByteArrayInputStream(data));
                String score = dis.readUTF();		// read score
                String name  = dis.readUTF();    // read name
                // Rows hold the name in column 0 and the score in column 1, the reverse of the
                // order in which they are written to a record.
                currentResultList[--index][0] = name;
                currentResultList[index][1] = score;
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            close(recStore);
        }
        if(currentResultList !=  null)
        	return sortEntries(currentResultList);
        else
        	return null;
	}

    // closes a store that was opened, also after a failed read or write
    private static void close(RecordStore recStore)
    {
        try
        {
            // recStore is still null when opening the store threw.
            if(recStore != null)
                recStore.closeRecordStore();
        }
        catch(Exception e)
        {
        }
    }

    // sorts the entries by score, lowest first
    private static String[][] sortEntries(String[][] entries)
    {
        if(entries != null)
        {
            try
            {
                // Each pass swaps smaller scores into row i. For scores 30, 10, 20: i=0 swaps in
                // 10, giving 10, 30, 20; i=1 swaps in 20, giving 10, 20, 30.
                for(int i = 0; i < entries.length; i++)
                {
                    for(int k = i; k < entries.length; k++)
                    {
                        // Scores are compared as integers; a score that does not parse ends the
                        // sort, and the rows are returned as far as they got.
                        if(Integer.parseInt(entries[i][1]) > Integer.parseInt(entries[k][1]))
                        {
                            String score = entries[i][1];
                            String name  = entries[i][0];
                            entries[i][1] = entries[k][1];
                            entries[i][0] = entries[k][0];
                            entries[k][1] = score;
                            entries[k][0] = name;
                        }
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
        return entries;
    }

    public final void savePlayerName(String playerName)
    {
        RecordStore recStore    = null;
        ByteArrayOutputStream baos  = null;
        DataOutputStream      dos   = null;
        byte[] outputData = null;

        try
        {
		    // Deleting the store first leaves only the new record in it; a failed delete, as when
		    // no store exists yet, is ignored.
		    try {
		            RecordStore.deleteRecordStore("savePlayerNametexas");
		    }
		    catch (Exception er) {
		    }

		    String playerStoreName = "savePlayerNametexas";

            recStore = RecordStore.openRecordStore(playerStoreName, true);

            // Write
            baos     = new ByteArrayOutputStream();
            dos      = new DataOutputStream(baos);
            dos.writeUTF(playerName); // Player Name
            outputData  = baos.toByteArray();
            recStore.addRecord(outputData, 0, outputData.length);

            dos.close();

        }
        catch(Exception e)
        {
            System.out.println("Exception from..store 2"+e);
        }
        finally
        {
            close(recStore);
        }
    }

   /**
    * Static, unlike the other methods, so it can be called without creating an instance.
    */
   public static String loadPlayerName()
   {
   		 RecordStore recStore 		= null;
        RecordEnumeration renum 	= null;
        DataInputStream dis 		= null;
        String playerName = null;

        try
        {
            String playerStoreName = "savePlayerNametexas";

            recStore = RecordStore.openRecordStore(playerStoreName, true);
            renum = recStore.enumerateRecords(null, null, false);

            // Each record read overwrites playerName, so the last one enumerated wins; an empty
            // store gives null.
            while(renum.hasNextElement())
            {
                int id = renum.nextRecordId();
                byte[] data = recStore.getRecord(id);
                dis = new DataInputStream(new ByteArrayInputStream(data));
                playerName = dis.readUTF();
            }
        }
        catch(Exception e)
        {
        	System.out.println("Exception from..store 2"+e);
        }
        finally
        {
            close(recStore);
        }

        return playerName;
   }
}
