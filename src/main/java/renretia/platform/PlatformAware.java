/*
 * Lets an object receive the Platform it should work against.
 */
package renretia.platform;

public interface PlatformAware {

	void setPlatform(Platform platform);
	
}
