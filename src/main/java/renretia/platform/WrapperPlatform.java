/*
 * Gives an object a settable and readable inner Platform.
 */
package renretia.platform;

public interface WrapperPlatform {
	
	void setPlatform(Platform platform);
	
	Platform getPlatform();

}
