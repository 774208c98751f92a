package caldanor.bjzx.plugins.smartnetwork;

import androidx.core.content.FileProvider;

/**
 * Empty subclass so this provider can be declared under its own class name.
 */
public class SmartNetworkProvider extends FileProvider {
}
