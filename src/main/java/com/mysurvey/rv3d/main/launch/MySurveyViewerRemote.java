package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/** A running viewer as other viewer instances reach it through the RMI registry. */
public interface MySurveyViewerRemote extends Remote {

    /** Hands the options of a second start to the running viewer; true when it took them over. */
    boolean call(Map<String, String> args) throws RemoteException;

    /** Links to the viewer that serves the calls. */
    boolean link(MySurveyViewerRemote peer) throws RemoteException;
}
