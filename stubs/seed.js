// Seeds the local Parse server with what the app reads at start: the "version" row
// (versionno 6), a sample user with uploads in "Images" and a "Rating" row, and the meme library
// ("Meme", type 0 cartoon, 1 people, 2 animals), made from the files in stubs/images. Rows that
// exist are left alone, so it can run at every start.
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const Parse = require('parse/node');
const config = require('./config.json');

const port = Number(process.env.PORT || 1337);
Parse.initialize(config.appId, undefined, config.masterKey);
Parse.serverURL = `http://localhost:${port}/parse`;
const master = { useMasterKey: true };
const imagesDir = path.join(__dirname, 'images');

// As utils.PasswordHash.getmd5: the hex of each byte without zero padding.
function getmd5(source) {
  return Array.from(crypto.createHash('md5').update(source).digest()).map((b) => b.toString(16)).join('');
}

async function fileOf(name) {
  const file = new Parse.File(name.replace(/[^A-Za-z0-9.]/g, ''), { base64: fs.readFileSync(path.join(imagesDir, name)).toString('base64') });
  return file.save(master);
}

async function isEmpty(className, field, value) {
  const query = new Parse.Query(className);
  if (field) query.equalTo(field, value);
  return (await query.count(master)) === 0;
}

async function main() {
  if (await isEmpty('version')) {
    await new Parse.Object('version').save({ versionno: 6 }, master);
  }
  const user = { username: 'sample', email: 'sample@funnydroid.local', password: 'sample-password' };
  const hash = getmd5(user.username + user.email);
  if (await isEmpty('_User', 'username', user.username)) {
    await new Parse.User().save({ ...user, isUserImageUpdated: false, isBackgroundImageUpdated: false, imagePosition: 0 }, master);
  }
  if (await isEmpty('Rating', 'hashnamemail', hash)) {
    await new Parse.Object('Rating').save({ username: user.username, hashnamemail: hash, rating: 20, aboutme: 'I post funny pictures' }, master);
  }
  const images = fs.readdirSync(imagesDir).filter((f) => /\.(png|jpe?g)$/i.test(f)).sort();
  if (await isEmpty('Images', 'hashnamemail', hash)) {
    for (const name of images.slice(0, 3)) {
      await new Parse.Object('Images').save({
        username: user.username, hashnamemail: hash, file: await fileOf(name), likes: 0, comments: 0,
        isUserImageUpdated: false, imageid: 0, userImageUrl: '',
      }, master);
    }
  }
  if (await isEmpty('Meme')) {
    for (let i = 0; i < images.length; i++) {
      await new Parse.Object('Meme').save({ file: await fileOf(images[i]), type: i % 3 }, master);
    }
  }
  console.log('seeded');
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
