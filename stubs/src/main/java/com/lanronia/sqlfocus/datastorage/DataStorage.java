// Stands in for the host's data storage module: it saves a session's metadata as properties to the file its save parameter names.
package com.lanronia.sqlfocus.datastorage;

import com.lanronia.sqlfocus.core.datastorage.DataStorageException;
import com.lanronia.sqlfocus.core.datastorage.IDataStorage;
import com.lanronia.sqlfocus.core.session.ISession;
import com.lanronia.sqlfocus.core.session.ISessionMetadata;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class DataStorage implements IDataStorage {

	private ISession session;

	public void initialize( ISession session ) {
		this.session = session;
	}

	public void prepare() {
	}

	public void persist( Object saveParameter ) throws DataStorageException {
		ISessionMetadata metadata = session.getMetadata();
		Properties properties = new Properties();
		properties.setProperty( "profileId", metadata.getProfileId() );
		properties.setProperty( "name", metadata.getName() );
		properties.setProperty( "alias", metadata.getDatasourceAlias() );
		properties.setProperty( "serverType", String.valueOf( metadata.getServerType() ) );
		properties.setProperty( "serverVersion", String.valueOf( metadata.getServerVersion() ) );
		properties.setProperty( "serverMode", String.valueOf( metadata.getServerMode() ) );
		properties.setProperty( "start", String.valueOf( metadata.getStartTime() ) );
		properties.setProperty( "end", String.valueOf( metadata.getEndTime() ) );
		properties.setProperty( "interval", String.valueOf( metadata.getProfileInterval() ) );
		try( OutputStream out = new FileOutputStream( saveParameter.toString() ) ) {
			properties.store( out, null );
		} catch( IOException e ) {
			throw new DataStorageException( e );
		}
	}
}
