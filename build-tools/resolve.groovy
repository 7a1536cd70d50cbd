// Resolves the Android libraries named in the pom properties android.main / android.test as Gradle would
// (AARs, highest version wins), puts their jars on the project's class paths, and runs aapt for R and the .ap_.
import org.apache.maven.RepositoryUtils
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.*
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.util.graph.transformer.*
import org.eclipse.aether.util.graph.visitor.PreorderNodeListGenerator
import java.util.zip.ZipFile

def sys = session.container.lookup(RepositorySystem)
def repos = project.remoteProjectRepositories
def rs = new DefaultRepositorySystemSession(session.repositorySession)
rs.ignoreArtifactDescriptorRepositories = true
def highest = new ConflictResolver.VersionSelector() {
  void selectVersion(ConflictResolver.ConflictContext c) { c.winner = c.items.max { it.node.version } }
}
rs.dependencyGraphTransformer = new ChainedDependencyGraphTransformer(new ConflictResolver(highest,
  new JavaScopeSelector(), new SimpleOptionalitySelector(), new JavaScopeDeriver()), new JavaDependencyContextRefiner())
def types = rs.artifactTypeRegistry, aarType = new DefaultArtifactType('aar', 'jar', '', 'java')
rs.artifactTypeRegistry = { String id -> id == 'aar' ? aarType : types.get(id) } as ArtifactTypeRegistry

def coords = { String prop -> project.properties[prop].trim().split(/\s+/) }
def managed = (project.dependencyManagement?.dependencies ?: []).collect {
  new Dependency(new DefaultArtifact(it.groupId, it.artifactId, it.classifier ?: '', it.type == 'pom' ? 'pom' : 'jar', it.version), it.scope ?: '')
} + coords('android.pins').collect { new Dependency(new DefaultArtifact(it), '') }
def roots = ['compile': 'android.main', 'test': 'android.test'].collectMany { scope, prop ->
  coords(prop).collect { c ->
    def (g, a, v) = c.tokenize(':')
    v = v ?: managed.find { it.artifact.groupId == g && it.artifact.artifactId == a }?.artifact?.version
    new Dependency(new DefaultArtifact(g, a, 'jar', v), scope)
  }
}
def gen = new PreorderNodeListGenerator()
sys.collectDependencies(rs, new CollectRequest(roots, managed, repos)).root.accept(gen)

def target = new File(project.build.directory), aarDir = new File(target, 'aar')
def jars = [], resDirs = [], packages = []
gen.nodes.findAll { it.dependency }.each { n ->
  def a = n.artifact, scope = n.dependency.scope == 'test' ? 'test' : 'compile'
  def pom = sys.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(a.groupId, a.artifactId, 'pom', a.version), repos, null)).artifact.file
  def packaging = (pom.text =~ /<packaging>\s*(\w+)/).with { it.find() ? it.group(1) : 'jar' }
  if (packaging == 'pom') return
  def art = { String ext, File f = null, String cl = a.classifier -> new DefaultArtifact(a.groupId, a.artifactId, cl, ext, a.version, [constitutesBuildPath: 'true'], f) }
  def file = sys.resolveArtifact(rs, new ArtifactRequest(art(packaging == 'aar' ? 'aar' : 'jar'), repos, null)).artifact.file
  if (packaging != 'aar') { jars << [art('jar', file), scope]; return }
  def dir = new File(aarDir, "${a.groupId}-${a.artifactId}-${a.version}")
  if (!dir.exists()) new ZipFile(file).withCloseable { zip ->
    zip.entries().findAll { !it.directory && it.name ==~ /classes\.jar|libs\/.*\.jar|R\.txt|AndroidManifest\.xml|res\/.*/ }.each { e ->
      def out = new File(dir, e.name); out.parentFile.mkdirs()
      if (e.name ==~ /res\/values[^\/]*\/.*\.xml/) // aapt v1 knows neither AAPT2's short <id/> nor API 31's lStar
        out.text = zip.getInputStream(e).getText('UTF-8').replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
          .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
      else out.bytes = zip.getInputStream(e).bytes
    }
  }
  if (new File(dir, 'classes.jar').exists()) jars << [art('jar', new File(dir, 'classes.jar')), scope]
  new File(dir, 'libs').listFiles()?.each { jars << [art('jar', it, it.name - '.jar'), scope] }
  if (new File(dir, 'res').list()) resDirs << new File(dir, 'res')
  if (new File(dir, 'R.txt').length() > 0) packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}
def resolved = new LinkedHashSet(project.artifacts)
jars.each { art, scope -> resolved << RepositoryUtils.toArtifact(art).tap { it.scope = scope } }
project.resolvedArtifacts = resolved

// aapt: R.java for the app and every library package, and the resource table Robolectric loads
def rDir = new File(target, 'generated-sources/r'), ap = new File(target, 'android/resources.ap_')
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml'), appRes = new File(project.basedir, 'src/main/res')
rDir.mkdirs(); ap.parentFile.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path,
  '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', rDir.path, '-F', ap.path, '--extra-packages', packages.join(':')]
([appRes] + resDirs).findAll { it.exists() }.each { cmd += ['-S', it.path] }
if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException('aapt failed')
project.addCompileSourceRoot(rDir.path)
new File(project.basedir, 'stubs').with { if (it.exists()) project.addCompileSourceRoot(it.path) }
new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties').with {
  parentFile.mkdirs()
  text = "android_resource_apk=${ap.path}\nandroid_merged_manifest=${manifest.path}\n"
}
