/*
 * Persists strings in a single MIDP record store. Each write appends a new record holding one
 * UTF-encoded string, and a read decodes every record and returns the last, which is the newest.
 * Callers must call openRMS before reading or writing and closeRMS afterwards, since all calls
 * share the rs handle. Errors are printed to stderr. Only writeStream rethrows them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class rwStreams {
   private RecordStore rs = null;
   static final String REC_STORE = "MovingText";  
   /**
    * Kept across readRMS calls on the same instance, and stays null when the store has no records.
    */
   String lastRecord=null;
  public void openRMS() {
      try {
         // Passing true creates the store on first use.
         rs = RecordStore.openRecordStore(REC_STORE, true );
      } catch (Exception e) {
          db(e.toString());
      }
   }

   public void closeRMS() {
      try {
         rs.closeRecordStore();
      } catch (Exception e) {
          db(e.toString());
      }
   }//end of closeRMS()

   public void deleteRMS() {
      // listRecordStores returns null when this MIDlet owns no stores, so the delete is skipped.
      if (RecordStore.listRecordStores() != null) {
         try {
            RecordStore.deleteRecordStore(REC_STORE);
         } catch (Exception e) {
             db(e.toString());
         }
      }
   }//end of deleteRMS()

   public void writeRMS(String str) {
       writeStream(str);
   }

   public void writeStream(String strText) {
      try {
         ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
         DataOutputStream outputDataStream = new DataOutputStream(outputStream);
         // Writes the text as a new record.
         outputDataStream.writeUTF( strText );
         outputDataStream.flush();
         byte b[] = outputStream.toByteArray();
         // Appends rather than replaces, so the store grows by one record per save.
         rs.addRecord( b, 0, b . length );
         outputStream.reset();
         outputStream.close();
         outputDataStream.close();
      }
      catch (Exception e) {
          db(e.toString());
          // Rethrown so that writeText's caller sees the failure.
          throw new RuntimeException(e.toString());
      }
   }//end of writeStream()

   public String readRMS() {
       try {
            // Fixed 50-byte buffer. writeUTF adds a two-byte length, so 15 ASCII characters use 17
            // bytes.
            byte b[] = new byte[50];
            ByteArrayInputStream inputStream = new ByteArrayInputStream( b );
            DataInputStream inputDataStream = new DataInputStream( inputStream );
            // Reads every record; the last one read is returned.
            for(int i=1;i<=rs.getNumRecords();i++)
            {
                rs.getRecord (i, b, 0);
                lastRecord = inputDataStream.readUTF();
                // Rewinds to offset 0, so the next record, copied into the same array, decodes
                // from its start.
                inputStream.reset();
            }
            inputStream.close();
            inputDataStream.close();
       }
       catch (Exception e) {
           db(e.toString());
       }
      return lastRecord;
   }

   private void db(String str) {
      System.err.println("Msg: " + str);
   }//end of db()

}//end of class
