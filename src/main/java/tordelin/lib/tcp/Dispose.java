package tordelin.lib.tcp;

/**
 * Dispose the resources used by TcpSocket.
 * <br/>
 * Please be CAREFUL, never call this function within the TcpSocket thread! Deadlock will be caused.
 */
interface Dispose {
	/**
	 * Declared to throw any Exception, so callers must catch or propagate it.
	 */
	void dispose() throws Exception;
}
