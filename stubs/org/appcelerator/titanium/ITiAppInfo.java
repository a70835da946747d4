// Stand-in for the Titanium runtime's org.appcelerator.titanium.ITiAppInfo, which no registry
// serves: the app's build information, only the member this project calls.
package org.appcelerator.titanium;

public interface ITiAppInfo {
    String getDeployType();
}
