/*
 * Unchecked error tagged with a Type and with the Platform that raised it. Every constructor
 * passes through to the four-argument one, which hands the message and cause to RuntimeException.
 */
package renretia.platform;

public class PlatformException extends RuntimeException {
	
	public enum Type {
		PLATFORM_OPERATION_NOT_SUPPORTED,
		PLATFORM_NOT_RESPONDING,
		INVALID_QUERY, 
		INVALID_CONFIGURATION, 
		INTERNAL_ERROR
	}
	
	private Type type;
	private Platform platform;
	
	public PlatformException(Type type, Platform platform) {
		// Passes an empty message, while the cause-only constructor passes null, so getMessage
		// differs between the two.
		this(type, platform, null, "");
	}
	
	public PlatformException(Type type, Platform platform, Throwable cause) {
		this(type, platform, cause, null);
	}
	
	public PlatformException(Type type, Platform platform, Throwable cause, String message) {
		super(message, cause);
		this.type = type;
		this.platform = platform;
	}
	
	public Type getType() {
		return this.type;
	}
	
	public PlatformException(Type type, Platform platform, String message) {
		this(type, platform, null, message);
	}
	
	public Platform getPlatform() {
		return platform;
	} 

}
