package unnamed;

import androidx.core.content.FileProvider;

/**
 * The FileProvider for Creation_ShowImage's "Set as" authority. androidx core 1.1.0's FileProvider
 * reads its paths by the provider's whole authorities string, so each authority needs a provider
 * of its own class.
 */
public class SetAsFileProvider extends FileProvider {
}
