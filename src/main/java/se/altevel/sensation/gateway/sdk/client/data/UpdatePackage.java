package se.altevel.sensation.gateway.sdk.client.data;

import java.io.File;

/**
 * An update downloaded into its FOTA directory, handed to the platform to apply.
 */
public class UpdatePackage {

  /**
   * Not set for sensor collection updates, which carry no build name.
   */
  private String build;
  /**
   * Every field is null until its setter runs. This class only carries the checksum and checks
   * nothing against the file.
   */
  private String checksum;
  private File file;
  private String version;

  public String getBuild() {
    return build;
  }

  public void setBuild(String newBuild) {
    this.build = newBuild;
  }

  public String getChecksum() {
    return checksum;
  }

  public void setChecksum(String newChecksum) {
    this.checksum = newChecksum;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File newFile) {
    this.file = newFile;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String newVersion) {
    this.version = newVersion;
  }
}
