// Local servers for Funny Droid, in one Node process on port 1337 (PORT):
// - /parse: parse-server 9 (the real package) on PostgreSQL, files kept in stubs/files by
//   @parse/fs-files-adapter;
// - a stand-in for the posts API (/rest/v1/sites/<site>/posts/?number=N), the RSS feed (/rss) and
//   the image files they point at (/images/<file>), all built from the files in stubs/images at
//   each request.
const path = require('path');
const fs = require('fs');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PORT || 1337);
const imagesDir = path.join(__dirname, 'images');
const config = require('./config.json');

function imageFiles() {
  return fs.readdirSync(imagesDir).filter((f) => /\.(png|jpe?g|gif)$/i.test(f)).sort();
}

function imageUrl(req, file) {
  return `http://${req.headers.host}/images/${encodeURIComponent(file)}`;
}

function escapeXml(s) {
  return s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

async function main() {
  const app = express();
  const parseServer = new ParseServer({
    databaseURI: process.env.DATABASE_URI || config.databaseURI,
    appId: config.appId,
    clientKey: config.clientKey,
    masterKey: config.masterKey,
    serverURL: `http://localhost:${port}/parse`,
    filesAdapter: new FSFilesAdapter(), // keeps the files in files/ of the working directory, stubs/
    allowClientClassCreation: true,
    enforcePrivateUsers: false,
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
  });
  await parseServer.start();
  app.use('/parse', parseServer.app);

  app.use('/images', express.static(imagesDir));

  // The posts API: the newest N posts, one per image, each post's content holding its link.
  app.get('/rest/v1/sites/:site/posts', (req, res) => {
    const number = Number(req.query.number) || 20;
    const posts = imageFiles().slice(0, number).map((file, i) => ({
      ID: i + 1,
      site: req.params.site,
      title: path.parse(file).name,
      content: `<p>${escapeXml(path.parse(file).name)}</p><p><img src="${imageUrl(req, file)}" /></p>`,
    }));
    res.json({ found: posts.length, posts });
  });

  // The RSS feed: one item per image, its link in the enclosure.
  app.get('/rss', (req, res) => {
    const items = imageFiles().map((file) => {
      const url = escapeXml(imageUrl(req, file));
      return `<item><title>${escapeXml(path.parse(file).name)}</title><link>${url}</link>` +
        `<enclosure url="${url}" type="image/${path.extname(file).slice(1)}" /></item>`;
    }).join('\n');
    res.type('application/rss+xml').send(
      `<?xml version="1.0" encoding="UTF-8"?>\n<rss version="2.0"><channel><title>Funny Droid</title>\n${items}\n</channel></rss>\n`);
  });

  app.listen(port, () => console.log(`stubs listening on ${port}`));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
