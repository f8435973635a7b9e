/*
 * Keeps the authentication state (link set and email domain queues) in memory and persists it as
 * UTF-8 XML in record 1 of the "OmsAuthData" record store. The constructor loads the stored XML,
 * or the default XML when no record exists, by parsing it with a LinkListParser. Each mutating
 * method changes the in-memory AuthState and then writes the whole state back with saveState,
 * which serializes it with appendXml. Every load and save opens the store and closes it in a
 * finally block, so the store is held open only for the length of one call.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class AuthDataStore {

    /**
     * In-memory copy of the state. The getters hand out this same object, so changes made through
     * them reach record 1 only when a later saving method runs.
     */
    private AuthState serializedState = null;
    /**
     * Set by openRecordStore and reset to null by closeRecordStore.
     */
    private RecordStore recordStore = null;


    public AuthDataStore() {
        openRecordStore();
        try {
            // It must exist before loadState runs, because setState copies into this object rather
            // than replacing it.
            this.serializedState = new AuthState();
            loadState();
        } finally {
            closeRecordStore();
        }
    }

    private void openRecordStore() {

        // open the record store
        try {
            // The true argument creates the store when it does not exist yet, so a first run
            // starts with an empty store.
            this.recordStore = RecordStore.openRecordStore("OmsAuthData", true);
        }
        catch (RecordStoreException e) {
            AuthManagerLog.error("openRecordStore: failed to open the record store ", e);
            throw new RuntimeException("openRecordStore: failed to init, message: " + e.getMessage());
        }
    }

    private void closeRecordStore() {
        ResourceCloser.close(this.recordStore);
        this.recordStore = null;
    }

    /**
     * Copies into the existing state object without saving; the copy is written to the record
     * store only by a later saving method.
     */
    public final void setState(AuthState state) {
        this.serializedState.copyFrom(state);
    }

    // Writes the state to record 1, adding the record if it doesn't exist yet.
    private void saveState() {
        openRecordStore();
        try {
            StringBuffer s = new StringBuffer();
            this.serializedState.appendXml(s);
            // Stored as UTF-8, the encoding that loadState reads it back in.
            byte[] data = s.toString().getBytes("UTF-8");
    
            int id = 1;
            try {
                // setRecord throws InvalidRecordIDException when record 1 is absent, which sends
                // the first save to addRecord; the first record added to a new store receives id
                // 1, the id loadState reads.
                this.recordStore.setRecord(id, data, 0, data.length);
            }
            catch (InvalidRecordIDException e) {
                try {
                    this.recordStore.addRecord(data, 0, data.length);
                }
                catch (RecordStoreException e2) {
                    AuthManagerLog.error("SerializedState.RecordState: first RecordStoreException while adding record " + Integer.toString(id) + " on recordStore " + this.recordStore.toString() + " :", e);
                    AuthManagerLog.error("SerializedState.RecordState: second RecordStoreException while adding record " + Integer.toString(id) + " on recordStore " + this.recordStore.toString() + " :", e2);
                    throw new RuntimeException("SerializedState.RecordState: second RecordStoreException while adding record.");
                }
            }
            catch (RecordStoreException e) {
                AuthManagerLog.error("SerializedState.RecordState: RecordStoreException while setting record.", e);
                // When the write fails, the in-memory state is reloaded from the store, so the
                // unsaved change is lost rather than kept, and the caller learns of it.
                loadState();
                throw new RuntimeException("SerializedState.RecordState: RecordStoreException while setting record.");
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("SerializedState.RecordState: " + e.getMessage());
        } finally {
            closeRecordStore();
        }
    }

    // Reads the state from record 1, falling back to the default state.
    private void loadState() {
        openRecordStore();
        byte[] raw = null;
        String xml = null;
        try {
            try {
                raw = this.recordStore.getRecord(1);
                xml = new String(raw, "UTF-8");
            }
            catch (InvalidRecordIDException e) {
                // A missing record 1 means nothing has been saved yet, so the default XML is
                // parsed instead.
                xml = AuthState.getDefaultXml();
            }
            catch (RecordStoreException e) {
                AuthManagerLog.error("SerializeState:  Couldn't read record store (unexpected exception), using defaults. ", e);
                xml = AuthState.getDefaultXml();
            }
            catch (UnsupportedEncodingException e) {
                throw new RuntimeException("SerializedState:  ReadState():  " + e.getMessage());
            }
    
            StateInputSource is = new StateInputSource(xml);
    
            Exception problem = null;
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();    
                // The loaded values are handed over during parsing, with the handler given this
                // store as its target. Parser setup, SAX and IO errors are collected into problem
                // and rethrown as a RuntimeException after logging.
                parser.parse(is, new LinkListParser(this));    
            }
            catch (ParserConfigurationException e) { problem = e;
            }
            catch (SAXException e) { problem = e;
            }
            catch (IOException e) { problem = e;
            }
    
            if (null != problem) 
            {
                AuthManagerLog.error("SerializedState.ReadState: Exception receiving or processing an incoming message!", problem);
                throw new RuntimeException("SerializedState:  ReadState():  " + problem.getMessage() );
            }
        } finally {
            closeRecordStore();
        }
    }

    public final void applyUpdate(LinkSet incoming) {
        // Saves only when the link set reports a change, so an update equal to the stored links
        // causes no write.
        if (this.serializedState.linkState.applyUpdate(incoming)) {
            saveState();
        }
    }    
    
    public final void updateLinkStatus(Integer linkStatus, String linkId, String emailAddress, Integer newStatus) {
        UpdateResult result = this.serializedState.linkState.updateLinkStatus(linkStatus, linkId, emailAddress, newStatus);
        if (result.changed) {
            saveState();
        }
    }
    
    public final void addRecord(EmailDomain data) {
        this.serializedState.domainState.add(data);
        // Unlike the other mutators, adding a record always writes the state.
        saveState();
    }
    
    public final void updateRecordStatus(Integer status, String domainType, String email, Integer newStatus, int sortOrder) {
        UpdateResult result = this.serializedState.domainState.updateEntry(status, domainType, email, newStatus, sortOrder);
        if (result.changed) {
            saveState();
        }
    }
    
    public final LinkSet getLinkSet() {
        return this.serializedState.linkState;
    }
    
    public final EmailDomainQueues getProfileState() {
        return this.serializedState.domainState;
    }
}
