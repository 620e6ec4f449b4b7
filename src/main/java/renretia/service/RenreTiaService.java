package renretia.service;

/**
 * A RenreTiaService provides the basic architecture for RenreTia components and extensions
 *
 */
public interface RenreTiaService {

}
